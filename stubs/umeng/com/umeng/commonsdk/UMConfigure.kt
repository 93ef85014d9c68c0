// Plain stand-in for Umeng (com.umeng.commonsdk): analytics are not sent; init does nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    @JvmStatic
    fun init(context: Context, deviceType: Int, pushSecret: String?) {
    }
}
