// Plain stand-in for the AMap map (com.amap.api.maps): with my-location on and a listener set, the listener gets the
// device's position (the "amap.location" system property, see AMapSetting) once, on the main thread.
package com.amap.api.maps

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.amap.api.AMapSetting
import com.amap.api.maps.model.MyLocationStyle

class AMap {

    val uiSettings = UiSettings()
    var myLocationStyle: MyLocationStyle? = null
    var isMyLocationEnabled = false
        set(value) {
            field = value
            deliverLocation()
        }

    private val handler = Handler(Looper.getMainLooper())
    private var locationListener: OnMyLocationChangeListener? = null
    private var delivered = false

    fun animateCamera(update: CameraUpdate) {
    }

    fun setOnMyLocationChangeListener(listener: OnMyLocationChangeListener?) {
        locationListener = listener
        deliverLocation()
    }

    private fun deliverLocation() {
        if (delivered || !isMyLocationEnabled || locationListener == null) return
        val position = AMapSetting.location() ?: return
        delivered = true
        val location = Location("lbs")
        location.latitude = position.first
        location.longitude = position.second
        handler.post { locationListener?.onMyLocationChange(location) }
    }

    internal fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    fun interface OnMyLocationChangeListener {
        fun onMyLocationChange(location: Location)
    }
}
