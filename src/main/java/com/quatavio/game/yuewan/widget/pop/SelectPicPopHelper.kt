/*
 * Lets the user pick an avatar image from the camera or gallery and crop it, or, when opened for
 * "age", choose male or female from the same two-item popup. showCommonPopupWindow stores fromType
 * and shows the window, and the click listener reads fromType to decide what each item does.
 * Camera, gallery and crop are started from the fragment when one was given, so the host's
 * onActivityResult must forward its results here. A camera or gallery result goes to Crop as a
 * square image capped at 700x700, and the crop result is copied into cacheDir/uploads and handed
 * to IPickPhotoListener.
 */
package com.quatavio.game.yuewan.widget.pop

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import com.quatavio.game.yuewan.MoWanApp
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.BaseFragment
import com.quatavio.game.yuewan.util.PermissionUtil
import com.quatavio.game.yuewan.util.ToastUtils
import com.quatavio.game.yuewan.widget.crop.Crop
import com.quatavio.game.yuewan.widget.crop.FileUtil
import io.reactivex.functions.Consumer
import java.io.File

/**
 * Request code for the gallery pick. It differs from TAKE_PICTURE (0), so onActivityResult can
 * tell the two results apart.
 */
val CHOOSE_PICTURE = 1

class SelectPicPopHelper {
    private var mActivity: Activity?=null
    private var mFragment:BaseFragment?=null
    private var picPopWindow: CommonPopupWindow? = null
    /**
     * Camera output file. It is replaced on every avatar click and read by takePhoto.
     */
    var file: File? = null
    /**
     * File URI of the same file. After a camera result, onActivityResult passes it to Crop as the
     * source image.
     */
    internal var tempUri: Uri? = null
    internal var TAKE_PICTURE = 0
    /**
     * Only "avatar" and "age" are acted on. With any other value, a click does nothing.
     */
    internal var fromType: String? = null
    private var mListener: IPickPhotoListener? = null
    internal var sexListener: SexListener? = null
    private var userId = -1
    private var blackListener:BlackListener?=null
    private var blackStatus:Boolean=false


    /**
     * When a fragment is passed, camera, gallery and crop are launched from it, so the fragment's
     * onActivityResult receives the results and must call onActivityResult here.
     */
    constructor(mActivity: Activity?, mFragment: BaseFragment?, listener: IPickPhotoListener) {
        this.mActivity = mActivity
        this.mFragment=mFragment
        mListener = listener
    }

    constructor(mActivity: Activity?, listener: IPickPhotoListener) {
        this.mActivity = mActivity
        mListener = listener
    }

    constructor(mActivity: Activity?, blackListener: BlackListener) {
        this.mActivity = mActivity
        this.blackListener= blackListener
    }

    fun setInfo(userId:Int,blackStatus: Boolean){
        this.userId=userId
        this.blackStatus=blackStatus
    }
    /**
     * Each avatar click builds a new timestamped path under external storage /temp and creates the
     * folder if needed, so no capture overwrites an earlier one.
     */
    private val mOnMenuITemClickListener = View.OnClickListener { view ->
        if (fromType == "avatar") {
            file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file!!.parentFile.exists()) {    //判断路径是否存在
                file!!.parentFile.mkdirs()
            }
            tempUri = Uri.fromFile(file)
        }
        when (view.id) {
            R.id.take_photo_tv -> if (fromType == "avatar") {
                // On API 23+ without write-settings access, this opens the system settings page,
                // but the click still goes on to the permission request below without waiting.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(mActivity)) {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + mActivity!!.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (mFragment!=null){
                        mFragment!!.startActivity(intent)
                    }else{
                        mActivity!!.startActivity(intent)
                    }

                }
                // RxPermissions emits one boolean for the three permissions together. It is true
                // only when all of them are granted, and otherwise the missing-permission dialog
                // is shown.
                RxPermissions(mActivity!!)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(Consumer { granted ->
                            if (granted!!) {
                                //授予权限
                                val sdStatus = Environment.getExternalStorageState()
                                // If external storage is not mounted, the camera is not started
                                // and nothing is shown.
                                if (sdStatus == Environment.MEDIA_MOUNTED) {
                                    //用来保存照相后的大图
                                    // Starting from the fragment when there is one sends the
                                    // result to the fragment's onActivityResult.
                                    if (mFragment!=null) {
                                        mFragment!!.startActivityForResult(takePhoto(), TAKE_PICTURE)
                                    }else{
                                        mActivity!!.startActivityForResult(takePhoto(), TAKE_PICTURE)
                                    }
                                }
                            } else {
                                //未获得权限
                                PermissionUtil.showMissingPermissionDialog(mActivity!!)
                            }
                        })
            } else if (fromType == "age") {
                // In "age" mode the first item reports male and the second reports female. Without
                // a sexListener the click has no effect.
                if (sexListener != null)
                    sexListener!!.onSexResponse(mActivity!!.getString(R.string.male))
            }
            // The gallery pick does not request any permissions first.
            R.id.pick_photo_tv -> if (fromType == "avatar") {
                val intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                if (mFragment!=null)
                    mFragment?.startActivityForResult(intent, CHOOSE_PICTURE)
                else mActivity?.startActivityForResult(intent, CHOOSE_PICTURE)
            } else if (fromType == "age") {
                if (sexListener != null)
                    sexListener!!.onSexResponse(mActivity!!.getString(R.string.female))
            }
        }
    }



    /**
     * 不需要申请权限
     * 显示弹出框
     */
    fun showCommonPopupWindow(parent: View, fromType: String) {
        // This must be set before the user clicks, because the click listener reads fromType when
        // the click happens.
        this.fromType = fromType
        picPopWindow = CommonPopupWindow(mActivity!!, fromType, mOnMenuITemClickListener)
        picPopWindow!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    internal fun takePhoto(): Intent {
        //执行拍照前，应该先判断SD卡是否存在
        val uri: Uri?
        if (Build.VERSION.SDK_INT < 24)
            uri = Uri.fromFile(file)
        else {
            val contentValues: ContentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, file?.absolutePath)
            uri = mActivity!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        return intent
    }

    /**
     * Only results with RESULT_OK or Crop.RESULT_ERROR are handled. Results with any other
     * requestCode are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode==TAKE_PICTURE) {
                if (mFragment!=null)
                    // Every crop writes to the same temporary file in the cache, so each crop
                    // overwrites the previous output.
                    Crop.of(tempUri, Uri.fromFile(this.imgCropTmpFile)).asSquare().asPng(false).withMaxSize(700, 700).start(mActivity, mFragment)
                else Crop.of(tempUri, Uri.fromFile(this.imgCropTmpFile)).asSquare().asPng(false).withMaxSize(700, 700).start(mActivity)
            }else if (requestCode==CHOOSE_PICTURE){
                if (mFragment!=null)
                // For a gallery pick, the source is the URI returned in the result intent.
                Crop.of(data?.data, Uri.fromFile(this.imgCropTmpFile)).asSquare().asPng(false).withMaxSize(700,700).start(mActivity, mFragment)
                else
                Crop.of(data?.data, Uri.fromFile(this.imgCropTmpFile)).asSquare().asPng(false).withMaxSize(700,700).start(mActivity)
            }else if(requestCode == Crop.REQUEST_CROP){ //裁切结束，获取图片
                //1，获取图片的base64
                val imageBytes = FileUtil.encodeImageToByte(this.imgCropTmpPath)
                //2,图片转file 压缩
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                // The cropped bytes are copied to a timestamped file, so each upload gets its own
                // path even though the crop temporary file is reused.
                val cacheDir = MoWanApp.instance.cacheDir
                val folderPath = cacheDir.absolutePath+"/uploads"
                val folder = File(folderPath)
                // mkdir, which creates only one level, is enough here because the cache directory
                // already exists.
                if (!folder.exists()){
                    folder.mkdir()
                }
                FileUtil.byte2File(imageBytes,folderPath,fileName)
                mListener?.onPickResponse(Uri.fromFile(File(folderPath,fileName)))
            }
        }else if(resultCode == Crop.RESULT_ERROR){//失败
            // Among crop failures, only a GIF decoder error produces a toast; any other error is
            // dropped silently.
            if (requestCode == Crop.REQUEST_CROP){
                val throwable = data?.getSerializableExtra("error") as Throwable
                if (throwable.toString().contains("Image failed to decode using GIF decoder")) {
                    ToastUtils.showToast("不支持的文件格式")
                }
            }
        }
    }

    /**
     * Both the file and its path are rebuilt from the app cache directory on each access. The name
     * begins with a dot.
     */
    private val imgCropTmpFile: File
        get() = File(imgCropTmpPath)
    private val imgCropTmpPath: String
        get() = MoWanApp.instance.cacheDir.toString() + "/.image_crop.tmp"

    interface IPickPhotoListener {
        fun onPickResponse(uri: Uri)
    }

    interface SexListener {
        fun onSexResponse(sex:String)
    }
    interface BlackListener{
        fun onBlackResponse()
    }
}
