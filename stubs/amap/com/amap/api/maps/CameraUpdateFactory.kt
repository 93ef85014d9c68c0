// Plain stand-in for the AMap map (com.amap.api.maps): camera moves; nothing is drawn.
package com.amap.api.maps

class CameraUpdate internal constructor(val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun zoomTo(zoom: Float): CameraUpdate = CameraUpdate(zoom)
}
