// Plain stand-in for the QQ SDK (com.tencent.tauth): the answer callbacks.
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any)
    fun onError(e: UiError)
    fun onCancel()
}
