package com.quatavio.game.yuewan.util

import android.content.res.Resources

object DisplayUtil {

    /**
     * dp 转 px，按系统屏幕密度计算
     */
    fun dip2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
