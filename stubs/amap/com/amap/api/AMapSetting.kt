// Plain stand-in for AMap (com.amap.api): the device's position, read from JVM system properties instead of GPS.
package com.amap.api

internal object AMapSetting {
    private const val DEFAULT_LOCATION = "39.9042,116.4074"
    private const val DEFAULT_AD_CODE = "110101"

    /** "amap.location" as "latitude,longitude"; null when it does not parse. */
    fun location(): Pair<Double, Double>? {
        val parts = System.getProperty("amap.location", DEFAULT_LOCATION).split(",")
        if (parts.size != 2) return null
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lon = parts[1].trim().toDoubleOrNull() ?: return null
        return lat to lon
    }

    /** "amap.adcode", the district code of the position; the default location's code when that is used. */
    fun adCode(): String? =
        System.getProperty("amap.adcode") ?: if (System.getProperty("amap.location") == null) DEFAULT_AD_CODE else null
}
