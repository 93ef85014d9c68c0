// Plain stand-in for the QQ SDK (com.tencent.tauth): QQ is not installed here, so login answers onError with
// "not installed" and no session becomes valid through it.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.tencent.connect.auth.QQToken

class Tencent private constructor(appId: String) {

    val qqToken = QQToken(appId)

    var openId: String?
        get() = qqToken.openId
        set(value) {
            qqToken.openId = value
        }

    fun isSessionValid(): Boolean = !qqToken.accessToken.isNullOrEmpty() && !qqToken.openId.isNullOrEmpty()

    fun login(activity: Activity, scope: String, listener: IUiListener): Int {
        Handler(Looper.getMainLooper()).post { listener.onError(UiError(-6, "QQ is not installed", null)) }
        return -1
    }

    fun setAccessToken(token: String?, expiresIn: String?) {
        qqToken.accessToken = token
    }

    fun logout(context: Context) {
        qqToken.accessToken = null
        qqToken.openId = null
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context): Tencent = Tencent(appId)

        /** No QQ screen ever answers here, so there is no result to hand on. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean = false

    }
}
