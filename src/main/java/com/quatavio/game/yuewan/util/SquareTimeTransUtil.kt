/*
 * Turns a past timestamp in seconds into a relative label for list items. Gaps under a day are
 * sorted into a recent, minutes or hours band from the elapsed seconds. Older items are measured
 * against today's local midnight to pick yesterday, the day before, or a month-day or
 * not-this-year label.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import com.quatavio.game.yuewan.R
import java.text.SimpleDateFormat
import java.util.Calendar

object SquareTimeTransUtil {
    /**
     * Only SCENE_SQUARE is ever compared, so any other scene value, SCENE_HOME included, gets the
     * online label in the first band.
     */
    val SCENE_SQUARE = 1000;//广场场景
    val SCENE_HOME = SCENE_SQUARE + 1;//主页场景

    /**
     * 时间转换文本
     * @param transTime 0/秒
     * @param currentTime 0/毫秒
     * @param scene 场景
     */

    fun getTransStr(
        context: Context,
        transTime: Long,
        currentTime: Long,
        scene: Int = SCENE_SQUARE
    ): String {
        var showText: String
        // Whole seconds elapsed, since currentTime is in milliseconds and transTime in seconds;
        // values from -100 up to 59 still count as the most recent band.
        val offTime = currentTime / 1000 - transTime
        if (-100 <= offTime && 59 >= offTime) {
            showText =
                context.getString(if (scene == SCENE_SQUARE) R.string.pub_label_latest else R.string.online)
        } else if (60L <= offTime && 3599 >= offTime) {
            // Counts are floored by integer division: 150 seconds shows 2 minutes, 7300 seconds
            // shows 2 hours, and exactly 86400 shows 24 hours.
            showText = context.getString(R.string.pub_label_minutes_before).format(offTime / 60L)
        } else if (3600L <= offTime && 86400 >= offTime) {
            showText = context.getString(R.string.pub_label_hours_before).format(offTime / 3600L)
        } else {
            // From here the day is judged by distance from today's midnight, not elapsed time: at
            // 10:00, an item from yesterday 08:00 is 93600 seconds old but 57600 seconds before
            // midnight, so it reads as yesterday.
            if (isYesterday(transTime)) {
                showText =
                    context.getString(R.string.pub_label_last_day_before, getShowTimeHHmm(transTime))
            } else if (isTheDayBeforeYesterday(transTime)) {
                showText =
                    context.getString(R.string.pub_label_2_day_before, getShowTimeHHmm(transTime))
            } else {
                if (!isCurrentYear(transTime)) {
                    showText = context.getString(R.string.pub_label_current_year_no)
                } else {
                    showText = getShowMonthDayHourMinute(transTime)
                }
            }
        }
        return showText;
    }

    /**
     * 功能描述: 判断是不是今年
     * param [transTime]
     */
    fun isCurrentYear(transTime: Long): Boolean {
        val cd = Calendar.getInstance()
        cd.timeInMillis = transTime * 1000
        return cd[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
    }

    /**
     * True when transTime is at most 86400 seconds before today's midnight, which also holds for
     * any time after midnight.
     */
    fun isYesterday(transTime: Long): Boolean {
        return getSecondsTimeDifference(transTime) <= 24 * 60 * 60
    }

    fun isTheDayBeforeYesterday(transTime: Long): Boolean {
        val difference = getSecondsTimeDifference(transTime)
        // Covers more than 86400 and up to 172800 seconds before today's midnight.
        return difference > 24 * 60 * 60 && difference <= 24 * 60 * 60 * 2
    }

    fun getSecondsTimeDifference(transTime: Long): Long {
        return getCurrentDayTime() / 1000 - transTime
    }

    /**
     * Gives today's local midnight in milliseconds; the millisecond field is left as is, so the
     * result can be up to 999 ms past midnight.
     */
    fun getCurrentDayTime(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.timeInMillis
    }

    fun getShowTimeHHmm(transTime: Long): String {
        // Uses the device's default time zone, the same one the midnight and year checks use.
        return SimpleDateFormat("HH:mm").format(transTime * 1000)
    }

    fun getShowMonthDayHourMinute(transTime: Long): String {
        return SimpleDateFormat("MM月dd日 HH:mm").format(transTime * 1000)
    }
}
