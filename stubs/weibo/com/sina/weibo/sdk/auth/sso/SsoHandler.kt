// Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso): Weibo is not installed here, so authorize answers
// onFailure with "not installed".
package com.sina.weibo.sdk.auth.sso

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage

class SsoHandler(activity: Activity) {

    fun authorize(listener: WbAuthListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onFailure(WbConnectErrorMessage("-1", "Weibo is not installed"))
        }
    }

    /** No Weibo screen ever answers here, so there is nothing to hand on. */
    fun authorizeCallBack(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
