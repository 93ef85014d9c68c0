/*
 * Converts between date strings, Date objects and epoch timestamps, and builds a relative "time
 * ago" label for comments. Each method creates its own SimpleDateFormat, so the methods share no
 * formatter state. Most methods take milliseconds, but timeToString, timeToDate and
 * TimestampTo10Year multiply their argument by 1000 and so expect seconds. Unless a method sets a
 * calendar itself, formatting uses the device's default locale and time zone.
 */
package com.quatavio.game.yuewan.util

import android.text.TextUtils
import com.quatavio.game.yuewan.MoWanApp
import com.quatavio.game.yuewan.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateFormatUtil {
    companion object {

        /**
         * 字符串转时间
         * @param str
         * @return
         */
        fun stringToDate(str: String): Date {
            val sdf: SimpleDateFormat

            sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // parse throws ParseException for text that doesn't match yyyy-MM-dd, and the result
            // is midnight of that day in the default time zone.
            val date = sdf.parse(str)
            return date
        }


        fun StringToTimestamp(time: String): Long {

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            var date: Date? = null
            try {
                date = sdf.parse(time)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // When parsing fails, the exception is only printed, date stays null and the non-null
            // assertion throws.
            return date!!.time
        }

        fun TimestampToString1(date: Long): String {
            val sdf = SimpleDateFormat("yyyy.M.d", Locale.getDefault())
            return sdf.format(Date(date))
        }

        fun formatFilterDate(date: Long): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            return sdf.format(Date(date))
        }
        fun formatCalendarDate(date: Long): String {
            val sdf = SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.getDefault())
            return sdf.format(Date(date))
        }

        fun formatCalendarDate_(date: Long): String {
            val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            return sdf.format(Date(date))
        }

        fun formatMonthDate_(date: Long): String {
            val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
            return sdf.format(Date(date))
        }

        fun TimestampToString2(date: Long): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            return sdf.format(Date(date))
        }

        fun TimestampToString3(date: Long): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return sdf.format(Date(date))
        }


        fun stringToDate(strTime: String, formatType: String): Date? {
            if (TextUtils.isEmpty(strTime)) {
                return null
            }
            var date: Date? = null
            val formatter = SimpleDateFormat(formatType, Locale.CHINA)
            // This calendar makes parsing use UTC+8 whatever the device zone is, so a midnight
            // string maps to 16:00 UTC of the day before.
            formatter.calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA)
            try {
                date = formatter.parse(strTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Unparseable text falls back to the current time, so callers get null only for null
            // or empty input.
            if (date == null) {
                date = Date()
            }
            return date
        }

        fun timeToString(time: Long?): String {
            // The argument is in seconds, so 1 becomes 1000 ms, and the cast throws for null.
            val timestamp = (time as Long) * 1000
            val tsStr: String?
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            tsStr = sdf.format(Date(timestamp))
            return tsStr!!
        }

        /**
         * 由时间戳，获得具体日期
         *
         * @param time
         * @return
         */
        @Throws(ParseException::class)
        fun timeToDate(time: Long?): Date {
            val timestamp = (time as Long) * 1000
            val myFmt = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // The value is turned into text and parsed back with the same pattern and default time
            // zone, which gives a Date for the same whole second.
            val date = myFmt.parse(myFmt.format(timestamp))
            return date
        }


        /**
         * The year, month and day helpers format in the default zone and parse the digits back to
         * Int, so a month comes out as 1 to 12.
         */
        fun TimestampToYear(date: Long): Int {
            val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
            val tsStr = sdf.format(Date(date))
            return Integer.parseInt(tsStr)
        }

        @Throws(ParseException::class)
        fun TimestampTo10Year(date: Long): Int {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA)
            cal.time = timeToDate(date)
            return cal.get(Calendar.YEAR)
        }

        fun TimestampToYear(): Int {
            val cal = Calendar.getInstance()
            return cal.get(Calendar.YEAR)
        }


        fun TimestampToMonth(date: Long): Int {
            val sdf = SimpleDateFormat("MM", Locale.getDefault())
            val tsStr = sdf.format(Date(date))
            return Integer.parseInt(tsStr)
        }

        fun TimestampToDay(date: Long): Int {
            val sdf = SimpleDateFormat("dd", Locale.getDefault())
            val tsStr = sdf.format(Date(date))
            return Integer.parseInt(tsStr)
        }

        fun timestamp2MonthAndHour(date: Long): String {
            val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            return sdf.format(Date(date))
        }


        //将秒数转为时分秒
        fun second2HourMinute(seconds: Int): String {
            val hour = String.format("%02d", seconds / 3600)
            val minute = String.format("%02d", seconds % 3600 / 60)
            val second = String.format("%02d", seconds % 60)
            return "$hour:$minute:$second"
        }

        fun genCommentDate(date: Long): String {
            // diff is the number of milliseconds since the comment time, and a future date gives a
            // negative diff that lands in the first branch.
            val diff = System.currentTimeMillis() - date
            // The thresholds run from smallest to largest and the first match wins, so anything
            // three days or older shows month-day and hour-minute.
            return when {
                diff < 60 * 1000 -> MoWanApp.instance.resources.getString(R.string.comment_now_tips)
                // Integer division floors the count, so 150000 ms shows as 2 minutes.
                diff < 3600 * 1000 -> MoWanApp.instance.resources.getString(R.string.comment_mins_tips, diff / (60 * 1000))
                diff < 24 * 3600 * 1000 -> MoWanApp.instance.resources.getString(R.string.comment_hours_tips, diff / (3600 * 1000))
                // Three days is 259200000 ms, which still fits in an Int before it is compared
                // with the Long diff.
                diff < 3 * 24 * 3600 * 1000 -> {
                    MoWanApp.instance.resources.getString(R.string.comment_days_tips, diff / (24 * 3600 * 1000))
                }
                else -> timestamp2MonthAndHour(date)
            }
        }
    }
}
