// Working replacement for the media picker (com.dmcbig.mediapicker): screen measures.
package com.dmcbig.mediapicker.utils

import android.content.Context

object ScreenUtils {

    /** The status bar's height in pixels, 0 when the platform does not say. */
    @JvmStatic
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
