// Working replacement of the Hyphenate IM SDK for one device: the callback of login, logout and send.
package com.hyphenate

interface EMCallBack {
    fun onSuccess()

    fun onError(code: Int, error: String)

    fun onProgress(progress: Int, status: String) {
    }
}
