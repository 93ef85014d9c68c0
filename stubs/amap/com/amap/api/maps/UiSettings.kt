// Plain stand-in for the AMap map (com.amap.api.maps): map controls; nothing is drawn.
package com.amap.api.maps

class UiSettings {
    var isZoomControlsEnabled = true
}
