// Plain stand-in for AMap location (com.amap.api.location): a fix with AMap's error code and district code.
package com.amap.api.location

import android.location.Location

class AMapLocation(provider: String) : Location(provider) {
    /** 0 for a fix, otherwise the reason there is none. */
    var errorCode = 0
    var errorInfo: String? = "success"
    var adCode: String? = null
}
