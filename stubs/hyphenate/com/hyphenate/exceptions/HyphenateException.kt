// Working replacement of the Hyphenate IM SDK for one device: the error thrown by a failed read.
package com.hyphenate.exceptions

class HyphenateException(val errorCode: Int, description: String) : Exception(description)
