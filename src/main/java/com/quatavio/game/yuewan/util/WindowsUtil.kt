package com.quatavio.game.yuewan.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect

object WindowsUtil {

    /**
     * 窗口宽度（像素）
     */
    fun getWindowsWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 应用可见区域，不含状态栏与导航栏
     */
    fun getDisplayRect(activity: Activity): Rect {
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        // Before the first layout the frame is still empty; the screen size is used then.
        if (rect.isEmpty) {
            val metrics = activity.resources.displayMetrics
            rect.set(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        return rect
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }
}
