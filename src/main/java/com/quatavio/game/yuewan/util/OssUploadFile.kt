/*
 * Configures OssHanlderFactory with the token endpoint, the cached login token and an error
 * handler. On error code E800000 the handler logs the user out and opens PasswordLoginActivity.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import android.content.Intent
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity

object OssUploadFile {

    fun getOss(context: Context) {

        // The base URL comes from the yuewan.api system property, or else the built-in default.
        // The token is read once, when getOss runs.
        OssHanlderFactory.updateParam(context,
            System.getProperty("yuewan.api", "https://api.gameapp.example/") + "/media/oss/token",
            HashMap<String, String>(), mapOf("token" to CacheManager.getCacheInstance().token), object : OssHanlderFactory.OnErrorListener {
                override fun onError(code: String, msg: String?) {
                    if (code == "E800000") {
                        CacheManager.getCacheInstance().logout()
                        context.startActivity(Intent(context, PasswordLoginActivity::class.java))
                    }
                }
            })

    }

}
