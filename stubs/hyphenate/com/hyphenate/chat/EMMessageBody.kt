// Working replacement of the Hyphenate IM SDK for one device: message bodies (text only).
package com.hyphenate.chat

abstract class EMMessageBody

class EMTextMessageBody(val message: String) : EMMessageBody()
