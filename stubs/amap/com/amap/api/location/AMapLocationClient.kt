// Plain stand-in for AMap location (com.amap.api.location): startLocation delivers, on the main thread, the position
// set by the "amap.location" system property (see AMapSetting), or error 1 when that does not parse.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.AMapSetting

class AMapLocationClient(context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
    }

    fun startLocation() {
        val location = AMapLocation("lbs")
        val position = AMapSetting.location()
        if (position == null) {
            location.errorCode = 1
            location.errorInfo = "amap.location is not \"latitude,longitude\""
        } else {
            location.latitude = position.first
            location.longitude = position.second
            location.adCode = AMapSetting.adCode()
        }
        handler.post { listener?.onLocationChanged(location) }
    }

    fun stopLocation() {
        handler.removeCallbacksAndMessages(null)
    }
}
