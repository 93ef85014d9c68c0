// Plain stand-in for AMap location (com.amap.api.location): the options the app sets; the stand-in answers once anyway.
package com.amap.api.location

class AMapLocationClientOption {
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocation = false
    var httpTimeOut = 30000L
    var isNeedAddress = true

    enum class AMapLocationMode { Hight_Accuracy }
}
