package com.quatavio.game.yuewan.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

/**
 * 监听定位开关：系统定位开关变化时回调 gpsSwitchState。onDestroy 时解除监听。
 */
class GpsPresenterUtil(context: Context?, private var gpsInterface: GPS_Interface?) {
    private var context: Context? = context?.applicationContext
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                gpsInterface?.gpsSwitchState(gpsIsOpen(context))
            }
        }
    }

    init {
        this.context?.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    /**
     * GPS 或网络定位任一开启即为开启
     */
    fun gpsIsOpen(context: Context?): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Safe to call more than once; only the first call unregisters.
     */
    fun onDestroy() {
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
        gpsInterface = null
    }

    interface GPS_Interface {
        fun gpsSwitchState(gpsOpen: Boolean)
    }
}
