package com.quatavio.game.yuewan.util

import android.content.Context

object SystemUtil {

    /**
     * 获取版本名，取不到时返回 ""
     */
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
