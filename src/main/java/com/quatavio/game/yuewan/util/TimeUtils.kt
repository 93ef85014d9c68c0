/*
 * Formats durations given in seconds as clock text and epoch milliseconds as a yyyy-MM-dd date,
 * with zero-padded two-digit fields.
 */
package com.quatavio.game.yuewan.util

import java.text.SimpleDateFormat

object TimeUtils {
    val dataFormat = "yyyy-MM-dd"

    fun secToTim(time: Long?): String {
        if (time == null) {
            return "00:00:00"
        }
        // Null and non-positive input give fixed strings of different lengths: three fields for
        // null, two for zero or less.
        if (time <= 0) {
            return "00:00"
        } else {
            var minute: Long = 0
            var second: Long;
            var hour: Long = 0;
            if (time < 60) {
                second = time;
            } else {
                minute = time / 60;
                second = time % 60;
                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;
                }
            }
            // The hour field appears only from one hour up: 3725 seconds is 62 minutes and 5
            // seconds, then 1 hour 2 minutes, giving 01:02:05, while 125 gives 02:05.
            return if (hour == 0L) {
                timeFormat(minute) + ":" + timeFormat(second);
            } else {
                timeFormat(hour) + ":" + timeFormat(minute) + ":" + timeFormat(second);
            }
        }

    }

    private fun timeFormat(num: Long): String {
        // Pads 0 to 9 to two digits; larger values, hours included, keep all their digits.
        if (0 <= num && 9 >= num) {
            return "0" + num.toString();
        }
        return "" + num;
    }


    fun timeToString(time: Long?): String {
        val f = SimpleDateFormat(dataFormat);
        return f.format(time);
    }
}
