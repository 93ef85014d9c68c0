/*
 * Formats numbers as text with a fixed number of decimal places and parses numeric strings, with
 * each overload choosing its own result for null input.
 */
package com.quatavio.game.yuewan.util

import android.text.TextUtils
import java.text.DecimalFormat

object FormatUtil {
    /**
     * 返回格式化后的浮点数
     * 就是小数点后两位
     * @param value
     * @return String
     */
    fun getDoubleFormat(value: Double?): String {
        // A null Double gives "", while the String overloads of getDoubleFormat and getIntFormat
        // give "0".
        return if (value == null) {
            ""
        } else String.format("%.2f", value)
    }

    fun getDoubleFormat(value: String?): String {
        return if (value == null) {
            "0"
        } else DecimalFormat("#.##").format(value.toDouble())
    }

    /**
     * 返回格式化后的浮点数
     * 就是小数点后一位
     * @param value
     * @return String
     */
    fun getFloatFormat(value: Double?): String {
        return if (value == null) {
            ""
        } else String.format("%.1f", value)
    }

    fun getFloatFormat(value: String?): String {
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        val d = java.lang.Double.parseDouble(value!!)
        return String.format("%.1f", d)
    }

    /**
     * 返回格式化后的整数
     * @param value
     * @return String
     */
    fun getIntFormat(value: Double?): String {
        // %.0f rounds half up, so 2.5 gives "3".
        return if (value == null) {
            "0"
        } else String.format("%.0f", value)
    }

    /**
     * 返回格式化后的整数
     * @param value
     * @return String
     */
    fun getIntFormat(value: String?): String {
        return if (value == null) {
            "0"
        } else String.format("%.0f", value.toDouble())
    }

    fun stringToDouble(value: String?): Double {
        // Null and empty both map to 0.0, and any other text goes through Double.valueOf and
        // throws if it isn't numeric.
        return if (TextUtils.isEmpty(value)) {
            0.0
        } else java.lang.Double.valueOf(value!!)!!
    }
}
