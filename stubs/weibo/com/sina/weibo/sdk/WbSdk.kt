// Plain stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is never installed here.
package com.sina.weibo.sdk

import android.content.Context
import com.sina.weibo.sdk.auth.AuthInfo

object WbSdk {
    @JvmStatic
    fun isWbInstall(context: Context): Boolean = false

    @JvmStatic
    fun install(context: Context, authInfo: AuthInfo) {
    }
}
