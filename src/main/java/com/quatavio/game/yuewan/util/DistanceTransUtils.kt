/*
 * Turns a distance in meters into display text: a hidden or unknown distance shows the "secret"
 * string, under 100 m shows whole meters, up to 100 km shows kilometers, and anything farther
 * shows ">100km".
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import com.quatavio.game.yuewan.R

class DistanceTransUtils {
    companion object {
        fun trans(context: Context, meters: Double?, isShow: Boolean = true): String {
            return if (!isShow || meters == null) {
                context.getString(R.string.secret)
            } else {
                if (meters < 100) {
                    // toInt truncates, so 99.9 m shows as 99.
                    String.format(context.getString(R.string.meter_), meters.toInt())
                } else {
                    if (meters <= 100000) {
                        String.format(context.getString(R.string.kilo_meter_), (meters / 1000).toFloat())
                    } else {
                        ">100km"
                    }
                }
            }
        }
    }
}
