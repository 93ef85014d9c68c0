// Plain stand-in for the AMap map (com.amap.api.maps): an empty view that holds its map; nothing is drawn.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val map = AMap()

    fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onResume() {
    }

    fun onPause() {
    }

    fun onDestroy() {
        map.destroy()
    }

    fun onSaveInstanceState(outState: Bundle?) {
    }
}
