// Plain stand-in for the AMap map (com.amap.api.maps.model): how my location would be drawn; nothing is drawn.
package com.amap.api.maps.model

class MyLocationStyle {
    private var type = 0
    private var show = true

    fun myLocationType(type: Int): MyLocationStyle {
        this.type = type
        return this
    }

    fun showMyLocation(show: Boolean): MyLocationStyle {
        this.show = show
        return this
    }
}
