package com.quatavio.game.yuewan.util

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * 动态权限申请。The activity must pass onRequestPermissionsResult on to requestPermissionsResult.
 */
class PermissionHelper(private val activity: Activity, private val permissionInterface: PermissionInterface) {
    private var callBackCode = -1

    /**
     * 已授权时直接回调成功，否则向系统申请
     */
    fun requestPermissions(permission: String, callBackCode: Int) {
        this.callBackCode = callBackCode
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionInterface.requestPermissionsSuccess(callBackCode)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), callBackCode)
        }
    }

    /**
     * Results for other request codes are ignored.
     */
    fun requestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != callBackCode) {
            return
        }
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionInterface.requestPermissionsSuccess(requestCode)
        } else {
            permissionInterface.requestPermissionsFail(requestCode)
        }
    }

    interface PermissionInterface {
        fun requestPermissionsSuccess(callBackCode: Int)

        fun requestPermissionsFail(callBackCode: Int)
    }
}
