/*
 * Turns a like count into a short label: 0 becomes empty, 1–999 stays as is, 1000–9999 gets one
 * decimal plus "k", 10000–99999 one decimal plus "W", and larger counts whole ten-thousands plus
 * "W".
 */
package com.quatavio.game.yuewan.util

class LikeCountTransUtil {
     companion object{
         fun getTransStr(count: Int): String {
             val str: String
             // %.1f rounds, so 9999 shows as "10.0k", 12345 gives "1.2W" and 250000 gives "25W".
             val thousands = String.format("%.1f", count / 1000f)
             val tenThousands = String.format("%.1f", count / 10000f)
             str = if (count == 0) ""
             else if (count in 1..999) count.toString()
             else if (count in 1000..9999) thousands + "k"
             else if (count in 10000..99999) tenThousands + "W"
             else (count/10000).toString() + "W"
             return str
         }
    }


}
