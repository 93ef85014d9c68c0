// Working replacement for the Aliyun short-video SDK's DateTimeUtils (com.aliyun.video.common.utils).
package com.aliyun.video.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /** The year, e.g. "1995", of a time in milliseconds, in the device's time zone. */
    @JvmStatic
    fun getYear(time: Long): String = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(time))
}
