/*
 * Shows a dialog saying required permissions are missing, with one button that opens this app's
 * system settings page and one that only closes the dialog.
 */
package com.quatavio.game.yuewan.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog

object PermissionUtil {
    /**
     * 显示缺失权限提示对话框
     */
    fun showMissingPermissionDialog(activity: Activity) {
        val builder = android.support.v7.app.AlertDialog.Builder(activity)
        builder.setMessage("当前页面缺少必要权限,无法正常显示。请点击\"设置\"--\"权限\" 打开所需权限。")

        // 添加"去设置"按钮
        builder.setCancelable(false)
        // Since the dialog is not cancelable, back presses and outside taps leave it open, so one
        // of the two buttons must be chosen.
        builder.setPositiveButton("设置",
                DialogInterface.OnClickListener { dialog, which ->
                    startAppSettings(activity)
                })

        // 添加"取消"按钮        
        builder.setNegativeButton("取消",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })

        // 显示对话框        
        builder.show()
    }

    /**
     * 启动应用的设置界面   
     */
    private fun startAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" URI tells the system which app's details page to open.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }
}
