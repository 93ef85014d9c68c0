// Plain stand-in for the QQ SDK (com.tencent.tauth): an error answer.
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)
