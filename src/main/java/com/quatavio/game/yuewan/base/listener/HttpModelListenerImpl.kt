/*
 * Supplies a default response interceptor. Successes are ignored unless a subclass overrides
 * onSuccess. Failures become a short Toast chosen by error code, except one code, which clears the
 * cached login and opens the password login screen instead.
 */
package com.quatavio.game.yuewan.base.listener

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.util.CacheManager

/**
 * 公共的返回拦截
 */
open class HttpModelListenerImpl(var context: Context) : HttpModelListener {

    override fun onSuccess(url: String,baseResp: BaseResp<*>, reqCode: Int) {

    }

    override fun onError(url: String,errorCode: String, errorMsg: String, reqCode: Int) {
        // Codes match as exact strings. 500, 600, E0000, E0001 and F0000 all show the same
        // message, and any unlisted code shows the server's errorMsg unchanged.
        when (errorCode) {
            "404" -> {
                showToast("连接不到服务器接口，服务正在重启，请稍后重试")
            }
            "500" -> {
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "600" -> {
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "700" -> {
                showToast("接口返回的数据结构和约定的不一致")
            }
            "-1" -> {
                showToast("网络异常")
            }
            "E800000"-> {
                // The cache is cleared before the login screen is started, and no Toast is shown
                // for this code.
                CacheManager.cacheInstance.logout()
                context.startActivity(Intent(context, PasswordLoginActivity::class.java))
            }
            "E0000"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "E0001"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "F0000"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            else -> {
                showToast(errorMsg)
            }
        }
    }

    fun showToast(content:String) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }

}
