/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog that
 * downloads and installs the APK, falling back to a browser download page when anything fails.
 * queryVersionByApp sends the current versionName, and its response goes to checkVersion, which
 * stores it in dto, compares versions and opens the dialog. The dialog's update button goes
 * through onUpdateClick to downloadFile or openBrowserUpdate, and checkPermission can request
 * storage permission before downloading. State lives in this singleton (dto, url, dialog,
 * subscribe, isShowDialog), so downloadFile depends on checkVersion having set url first.
 */
package com.quatavio.game.yuewan.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpGetModel
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.HttpUtils
import com.quatavio.game.yuewan.http.downloadFile.JsDownloadListener
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.VersionDtoResp
import com.quatavio.game.yuewan.widget.dialog.UpdateDialog
import io.reactivex.disposables.Disposable
import java.io.File

object UpdateUtil {
    /**
     * app内下载更新
     */
    var isInAppUpdate = true

    var isHaveNewVersion: Boolean = false
    var isShowDialog: Boolean = false
    var url: String? = null
    var updateVersion: String? = null
    /**
     * Request code passed with the write-storage permission request in checkPermission.
     */
    val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1221
    private var dialog: UpdateDialog? = null
    var dto: VersionDtoResp? = null
    /**
     * Handle of the running APK download, kept so cancelling the dialog can dispose it.
     */
    var subscribe: Disposable? = null

    fun queryVersionByApp(
        context: Context?,
        isFocusUpdate: Boolean = false, callback: (() -> Unit)?
    ) {
        // isShowDialog becomes true once the user cancels the dialog, so later queries are skipped
        // unless isFocusUpdate forces them.
        if (isShowDialog && !isFocusUpdate) {
            return
        }
        val map = mapOf(
            "appCode" to "Mowan_User",
            "client" to "3",
            "versions" to getVersionName(context)
        )
        HttpGetModel(object : HttpModelListener {
            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                // A null result still reaches checkVersion, which then just invokes callback.
                val value = baseResp.result as VersionDtoResp?
                checkVersion(context, value, callback)
            }

            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                // On a request error no dialog is shown; callback still runs so the caller's flow
                // continues.
                callback?.invoke()
            }

        }).doGet("/system/version/queryVersionByApp", map)
    }

    var permissionHelper: PermissionHelper? = null
    fun checkPermission(context: Context) {
        // The context must be an Activity because of this cast; a granted permission starts the
        // download, and a refused one opens the browser page.
        permissionHelper =
            PermissionHelper(context as Activity, object : PermissionHelper.PermissionInterface {
                override fun requestPermissionsSuccess(callBackCode: Int) {
                    downloadFile(context)
                }

                override fun requestPermissionsFail(callBackCode: Int) {
                    openBrowserUpdate(context)
                }
            })
        permissionHelper?.requestPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE_REQUEST_CODE
        )
    }

    /**
     * 检测版本
     */
    fun checkVersion(
        context: Context?,
        dto: VersionDtoResp?,
        callback: (() -> Unit)?
    ) {
        // dto is stored even when null, so isShowUpdateHint and isNewVersion(context) always read
        // the latest response.
        UpdateUtil.dto = dto
        if (dto == null || context == null) {
            callback?.invoke()
            return
        }
        isHaveNewVersion = isNewVersion(context)
        if (isHaveNewVersion) {
            url = dto.url
            updateVersion = "V${dto.versions}"
            // callback is passed on and invoked only from the dialog's cancel click, not from the
            // update click.
            showUpdateDialog(context, updateVersion!!, dto.type, dto.description, callback)
        } else {
            callback?.invoke()
        }
    }

    /**
     * 当前版本是否已经显示过更新弹窗，基于versionName
     */
    fun isShowedUpdate(version: String?, type: Int?): Boolean {
        if (TextUtils.isEmpty(version)) {
            return false
        }
        // Matches the key showUpdateDialog stores, e.g. version "1.2.0" gives key "V1.2.0".
        val flag = "V${version}"
        val isShowUpdate = SPUtils.getBoolean(flag)
        // For type 2 or 9 the result is always false, so those dialogs count as never shown.
        return if (isShowUpdate && type != null && (type == 2 || type == 9)) {
            false
        } else {
            isShowUpdate
        }
    }


    fun isNewVersion(newVersion: String?, oldVersion: String?): Boolean {
        if (newVersion.isNullOrEmpty() || oldVersion.isNullOrEmpty()) return false
        val ver1 = newVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val ver2 = oldVersion.split(".").map { it.toIntOrNull() ?: 0 }
        // Compares parts numerically, with non-numeric parts as 0: "1.10" vs "1.9" gives [1,10] vs
        // [1,9], equal at index 0 and 10 > 9 at index 1, so true. Only indexes present in both
        // lists are compared, and reaching i == ver1.size returns false, so "1.2.1" vs "1.2" gives
        // false.
        for (i in 0..ver1.size) {
            if (i < ver1.size && ver2.size > i) {
                if (ver1[i] > ver2[i]) {
                    return true
                } else if (ver1[i] < ver2[i]) {
                    return false
                }
            }
            if (i == ver1.size) {
                return false
            }
        }
        return false
    }

    /**
     * Returns null for a null context or any lookup exception, which makes isNewVersion return
     * false.
     */
    fun getVersionName(context: Context?): String? {
        try {
            val packageInfo = context?.packageManager
                ?.getPackageInfo(context.applicationInfo?.packageName, 0)
            return packageInfo?.versionName

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** 判断是否有新版本 */
    fun isNewVersion(context: Context): Boolean {
        return isNewVersion(dto?.versions, getVersionName(context))
    }

    /**
     * 显示小红点
     */
    fun isShowUpdateHint(): Boolean {
        // True only for a response with vstatus 1 whose type is not 0.
        return dto?.vstatus == 1 && dto?.type != 0
    }

    /**
     * type：0 告知不更新，1 弱制，2 强制，9 版本升级
     */
    fun showUpdateDialog(context: Context, updateVersion: String, type: Int, desc: String?, callback: (() -> Unit)?) {
        // Types 2 and 9 make the dialog non-cancelable.
        val cancelable = !(type == 2 || type == 9)
        // Any dialog still showing is dismissed before a new one replaces it in the single dialog
        // field.
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = UpdateDialog.Builder(context)
            .setVersion(updateVersion)
            .setCancelable(cancelable)
            .setDesc(desc)
            .setUpdateClick { onUpdateClick(context) }
            .setCancelClick {
                //已经显示过更新对话框
                SPUtils.putValue(updateVersion, true)
                callback?.invoke()
                // Suppresses later non-forced queries and stops any running download.
                isShowDialog = true
                subscribe?.dispose()
                dialog!!.dismiss()
            }.create()
        dialog?.show()
    }

    internal fun onUpdateClick(context: Context) { //点击了更新按钮
        if (isInAppUpdate) {
            downloadFile(context)
        } else {
            openBrowserUpdate(context)
        }
    }

    internal fun openBrowserUpdate(context: Context) {
        // Fixed page that does not depend on dto.url.
        val url = "https://download.example/?env=2&appCode=Mowan_User&client=3"
        IntentConstants.openBrowser(context, url)
    }

    fun downloadFile(context: Context) {
        // url is only set when checkVersion found a newer version.
        if (url.isNullOrEmpty()) {
            Toast.makeText(context, "下载地址错误", Toast.LENGTH_SHORT).show()
            openBrowserUpdate(context)
            return
        }
        val file: File
        try {
            val downLoadPath = FileUtil.downLoadPath
            // Always the same file name, so each download targets the same path.
            file = File(downLoadPath, "mowan.apk")
            FileUtil.createFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            openBrowserUpdate(context)
            return
        }
        // If no dialog exists, the download runs without a progress display.
        dialog?.showProgress()
        // Stored so the dialog's cancel click can dispose the download.
        subscribe = HttpUtils.downLoadFile(url!!, file, object : JsDownloadListener {
            override fun onProgress(progress: Int) {
                dialog?.setProgressBar(progress)

            }

            override fun onFail(errorInfo: String) {
                Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show()
                // A failed download falls back to the browser page.
                openBrowserUpdate(context)

            }

            override fun onStartDownload(length: Long) {

            }

            override fun onFinishDownload() {
                // Starts installation of the finished file.
                IntentConstants.installApk(context, file)
            }

        })
    }
}
