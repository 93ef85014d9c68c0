/*
 * Lets the user supply one video, either recorded with the camera or chosen in a media picker, and
 * hands its file path to an IPickPhotoListener. showCommonPopupWindow opens a bottom menu, and its
 * click listener starts one of two activities for result. The host Activity must forward its
 * onActivityResult to this helper. That call matches the request code, turns the returned data
 * into a path string and passes it to the listener.
 */
package com.quatavio.game.yuewan.widget.pop

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.tbruyelle.rxpermissions2.RxPermissions
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.util.PermissionUtil
import com.quatavio.game.yuewan.util.UriUtil
import io.reactivex.functions.Consumer
import java.io.File

class SelectVideoPopHelper(private var mActivity: Activity?, listener: IPickPhotoListener) {
    private var picPopWindow: CommonPopupWindow? = null
    private var mListener: IPickPhotoListener? = listener
    /**
     * Request codes 0 and 1 are matched in onActivityResult, so they must differ from each other
     * and from any other request codes the host activity uses.
     */
    private var TAKE_VIDEO: Int = 0
    private val CHOOSE_VIDEO: Int = 1

    public interface IPickPhotoListener {
        fun onPickResponse(uri: String?)
    }
    fun showCommonPopupWindow(parent: View, fromType: String) {
        // A new popup is built on every call with the shared click listener, so mActivity must be
        // non-null by then.
        picPopWindow = CommonPopupWindow(mActivity!!, fromType, mOnMenuITemClickListener)
        picPopWindow!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    private fun takeVideo(): Intent {
        // 调用照相机
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1) // 设置视频质量    值为1-最高
        // This equals 10,485,760 bytes, the cap passed to the camera app.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024 * 10)  //   0-10M文件大小
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15)  //   0-15秒
        return intent
    }


    var file: File? = null
    /*调用相机或者相册*/
    private val mOnMenuITemClickListener: View.OnClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.take_photo_tv -> {
                    // The single Boolean from request is true only when all three permissions are
                    // granted, and one refusal shows the missing-permission dialog.
                    val rxPermissions = RxPermissions(mActivity!!)
                    rxPermissions
                            .request(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(Consumer { granted ->
                                if (granted) {
                                    // When external storage is not mounted, no camera activity is
                                    // started and the listener is not called.
                                    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                                        mActivity!!.startActivityForResult(takeVideo(), TAKE_VIDEO)
                                    }
                                } else {
                                    PermissionUtil.showMissingPermissionDialog(mActivity!!)
                                }
                            })
                }
                R.id.pick_photo_tv -> {
                    // 相册
                    var intent = Intent(mActivity, PickerActivity::class.java)
                    intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO)
                    // This evaluates to 188,743,680 bytes in Int before toLong, which is well
                    // under Int's 2,147,483,647 limit.
                    intent.putExtra("max_select_size", (180 * 1024 * 1024).toLong())
                    // The picker may return up to 15 items, but onActivityResult forwards only the
                    // first.
                    intent.putExtra("max_select_count", 15)
                    mActivity?.startActivityForResult(intent, CHOOSE_VIDEO)
                }
            }
        }


    /**
     * resultCode is not checked, so the cases are told apart only by whether data carries a Uri or
     * a "select_result" list.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var uri: Uri?
        var filePath: String?
        if (requestCode == TAKE_VIDEO) {
            // A cancelled capture usually returns null data, which leaves uri null and skips the
            // listener.
            uri = if (data == null) null else data!!.data
            if (uri != null){
                filePath = UriUtil.getPathFromUri(mActivity!!, uri)
                Log.e("onActivityResult", "filePath==" + filePath)
                mListener?.onPickResponse(filePath)
            }
        } else if (requestCode == CHOOSE_VIDEO) {
            var mSelectPath: List<Media>? = null
            if (data != null) {
                mSelectPath = data.getParcelableArrayListExtra<Media>("select_result")
            }
            if (mSelectPath != null) {
                // An empty but non-null list would throw IndexOutOfBoundsException here.
                mListener?.onPickResponse(mSelectPath[0].path)
            }
        }
    }
}
