// Working replacement for the Aliyun short-video SDK's PermissionUtils (com.aliyun.video.common.utils): checks and
// requests a group of permissions.
package com.aliyun.video.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtils {

    /** True when every permission in the group is granted. */
    @JvmStatic
    fun checkPermissionsGroup(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
