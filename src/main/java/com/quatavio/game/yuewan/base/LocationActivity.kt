/*
 * Gets a device location with AMap and passes it to subclasses through onGetLocation(LatLonPoint?,
 * …). getCacheLocation answers from the point cached in CacheManager when that point looks valid.
 * Otherwise it calls startLocation, which first requests the missing permissions or starts a
 * one-shot high-accuracy fix. Each fix is cached before it is forwarded. A failure forwards a null
 * point with AMap's error code and message. The random request code lets a caller match a callback
 * to the call that caused it.
 */
package com.quatavio.game.yuewan.base

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.quatavio.game.yuewan.util.CacheManager

abstract class LocationActivity : HttpActivity() {

    // The code startLocation returned while the permission prompt is open
    private var locationReqCode = 0

    // Returns a random request code that is passed back to onGetLocation
    fun getCacheLocation():Int{
        // Request code is a random value in 0..99; a new fix comes with the one startLocation returns.
        var reqCode = (Math.random()*100).toInt()
        val latLon = CacheManager.getCacheInstance().latLon
        // A cached point counts as missing when it is null or either coordinate is below 0.1, so
        // (0.05, 116.4) triggers a fresh fix.
        if(latLon==null||latLon.latitude<0.1||latLon.longitude<0.1){
            // The code from startLocation replaces the random one, because that is the code the
            // eventual callback carries.
            reqCode = startLocation()
        }else{
            // This cached path calls back synchronously, before the caller has received the
            // returned code.
            onGetLocation(latLon,reqCode)
        }
        return reqCode
    }
    fun startLocation():Int{
        val reqCode = (Math.random()*100).toInt()
        val permissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        )
        // If any one permission is missing, all five are requested again.
        if(!checkPermissions(permissions)){
            // Saved because initLocationClient will run later, from onRequestPermissionsResult,
            // and needs this code.
            locationReqCode = reqCode
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_LOCATION)
        }else{
            initLocationClient(reqCode)
        }
        return reqCode
    }
    /**
     * Caches each successful fix so later getCacheLocation calls can answer without a new fix.
     */
    open fun onGetLocation(location: AMapLocation, requestCode: Int){
        val latLon = LatLonPoint(location.latitude,location.longitude)
        CacheManager.getCacheInstance().putLatLon(latLon)
        onGetLocation(latLon,requestCode)
    }
    /**
     * Empty by default; on failure latLonPoint is null and the error fields are set.
     */
    open fun onGetLocation(latLonPoint: LatLonPoint?, requestCode: Int, errorCode: Int? = null, errorMsg: String? = null){

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Uses the code saved by startLocation, so the callback matches the value that call
            // returned.
            initLocationClient(locationReqCode)
        }
    }
    private fun initLocationClient( requestCode: Int=0){
        val locationClient = AMapLocationClient(applicationContext)
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                dismissLoading()
                // A coordinate of exactly 0.0 is treated as a failed fix and forwarded with AMap's
                // error details.
                if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                    onGetLocation(location,requestCode)
                } else {
                    onGetLocation(null,requestCode,location!!.errorCode,location.errorInfo)
                }
            }
        })
        val locationClientOption = AMapLocationClientOption()
        locationClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // One fix per client, with a 20000 ms HTTP timeout.
        locationClientOption.isOnceLocation = true
        locationClientOption.httpTimeOut = 20000
        locationClientOption.isNeedAddress = true
        locationClient.setLocationOption(locationClientOption)
        // Paired with the dismissLoading call in the listener, which runs whether the fix succeeds
        // or fails.
        showLoading()
        locationClient.stopLocation()
        locationClient.startLocation()
    }
    private fun checkPermissions(permissions: Array<String>): Boolean {
        // Stops at the first permission that is not granted.
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(this@LocationActivity, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
    companion object {
        val REQUEST_CODE_LOCATION = 0
    }
}
