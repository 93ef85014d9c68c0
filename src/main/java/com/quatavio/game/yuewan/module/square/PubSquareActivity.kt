/*
 * Composes and publishes a moment made of text, up to four pictures and an optional place name.
 * Picked pictures are compressed with Luban before they join the adapter. On submit, each
 * picture's file is uploaded through OssHanlderFactory, and the returned urls are gathered in
 * uploadMap under their local paths. Once all of them have arrived, they are joined and sent to
 * media/moments/create together with the text, the cached coordinates and the place title. A
 * successful reply returns RESULT_OK and finishes the activity.
 */
package com.quatavio.game.yuewan.module.square

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.square.pub.ChooseImageAdapter
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.MomentsInfo
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.util.OssUploadFile
import kotlinx.android.synthetic.main.activity_pub_square.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * 发布动态：文字 + 最多 4 张图片（压缩后上传 OSS）+ 可选地点
 */
class PubSquareActivity : LocationActivity() {

    private val chooseImageAdapter = ChooseImageAdapter()
    /**
     * Set by the location callback even when that callback passes null, in which case pubMoment
     * sends null lat and lon.
     */
    private var latLonPoint: LatLonPoint? = null
    private var address: String? = null
    /**
     * Maps each local file path to its uploaded url. It is cleared at the start of every upload
     * round, so urls from an earlier attempt never count toward completion.
     */
    private val uploadMap = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_square)
        title_view.setText(R.string.btn_pub_square)
        OssUploadFile.getOss(this)
        // The adapter's tiles start the picker (10007) and the preview (10009) on this activity.
        chooseImageAdapter.chooseType = ChooseImageAdapter.CHOOSE_TYPE.IMAGE_ONLY
        pub_square_images.layoutManager = GridLayoutManager(this, 4)
        pub_square_images.adapter = chooseImageAdapter
        pub_square_location.setOnClickListener(this)
        pub_square_submit.setOnClickListener(this)
        getCacheLocation()
    }

    override fun onGetLocation(latLonPoint: LatLonPoint?, requestCode: Int, errorCode: Int?, errorMsg: String?) {
        this.latLonPoint = latLonPoint
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.pub_square_location -> startActivityForResult(Intent(this, ChoosePoiActivity::class.java), ActivityRequestCode.ChoosePoiActivity)
            R.id.pub_square_submit -> submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ActivityRequestCode.PickerActivity -> if (resultCode == PickerConfig.RESULT_CODE) {
                // Other result codes leave the picked images unchanged.
                data?.getParcelableArrayListExtra<Media>("select_result")?.let { addImages(it) }
            }
            // The preview hands back the list left after deletions.
            ActivityRequestCode.PreviewPubImageActivity -> if (resultCode == PickerConfig.RESULT_UPDATE_CODE || resultCode == PickerConfig.RESULT_CODE) {
                chooseImageAdapter.addAll(data?.getParcelableArrayListExtra<Media>("select_result"), true)
            }
            ActivityRequestCode.ChoosePoiActivity -> if (resultCode == Activity.RESULT_OK) {
                // Row 0 ("no place") comes back as null.
                address = data?.getParcelableExtra<PoiItem>(ChoosePoiActivity.CHOOSE_DATA)?.title
                pub_square_location.text = address ?: getString(R.string.sc_pub_square_location)
            }
        }
    }

    /**
     * New pictures (not already picked, up to 4 in all) are compressed, then shown.
     */
    private fun addImages(selects: List<Media>) {
        val olds = chooseImageAdapter.datas
        // Example: with 3 pictures already shown and 2 new paths picked, take(1) keeps only the
        // first new one. A path that is already present is dropped before this count is made.
        val news = selects.filter { s -> olds.none { it.path == s.path } }.take(4 - olds.size)
        // Counts the compressions still outstanding. The loading indicator opens only when there
        // is at least one and closes when the last callback brings the count to 0.
        var pending = news.size
        if (pending > 0) showLoading()
        news.forEach { photo ->
            Luban.with(this).load(photo.path).setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    // uploadImages prefers zipPath, so the compressed file is the one that gets
                    // sent.
                    photo.zipPath = file.absolutePath
                    added(photo)
                }

                // A picture that fails to compress is uploaded as it is.
                override fun onError(e: Throwable) {
                    added(photo)
                }

                private fun added(photo: Media) {
                    chooseImageAdapter.add(photo)
                    if (--pending == 0) dismissLoading()
                }
            }).launch()
        }
    }

    private fun submit() {
        val content = pub_square_content.text.toString().trim()
        val datas = chooseImageAdapter.datas
        // Either text or at least one picture is enough. A text-only moment skips the upload and
        // sends img as null.
        if (content.isEmpty() && datas.isEmpty()) {
            showToast(R.string.sc_pub_square_empty)
            return
        }
        if (datas.isEmpty()) pubMoment(content, null) else uploadImages(content, datas)
    }

    private fun uploadImages(content: String, datas: List<Media>) {
        // Each entry is the compressed path when one is set, otherwise the original path,
        // otherwise an empty string. These same strings are the keys that onComplete looks up in
        // uploadMap.
        val paths = datas.map { (if (it.zipPath.isNullOrBlank()) it.path else it.zipPath) ?: "" }
        uploadMap.clear()
        showLoading()
        OssHanlderFactory.put(paths.toTypedArray(), object : OnUploadListener {
            override fun onComplete() {
                // The indicator closes whether or not any upload failed. A failed file leaves
                // uploadMap short, so nothing is posted, and each failure has already shown a
                // toast naming its path.
                dismissLoading()
                // Published only when every file is up, with the urls in the picked order.
                if (uploadMap.size == paths.size) pubMoment(content, paths.joinToString(",") { uploadMap[it]!! })
            }

            override fun onUploadSuccess(filepath: String, url: String) {
                uploadMap[filepath] = url
            }

            override fun onUploadFail(filepath: String, e: Exception) {
                showToast("${getString(R.string.file_upload_failed_)}$filepath ${e.message}")
            }
        })
    }

    private fun pubMoment(content: String, img: String?) {
        val info = MomentsInfo()
        info.content = content
        info.img = img
        info.lat = latLonPoint?.latitude
        info.lon = latLonPoint?.longitude
        // The feed shows regionId as the moment's address.
        info.regionId = address
        onPost("media/moments/create", info)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        if (url == "media/moments/create") {
            showToast(R.string.sc_pub_square_success)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
