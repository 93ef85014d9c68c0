// Plain stand-in for the QQ SDK (com.tencent.connect): QQ is not installed here, so the user info request answers
// onError with "not installed".
package com.tencent.connect

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.connect.auth.QQToken
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class UserInfo(context: Context, private val token: QQToken) {

    fun getUserInfo(listener: IUiListener) {
        Handler(Looper.getMainLooper()).post { listener.onError(UiError(-6, "QQ is not installed", null)) }
    }
}
