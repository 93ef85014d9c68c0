// Plain stand-in for AMap location (com.amap.api.location).
package com.amap.api.location

interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
