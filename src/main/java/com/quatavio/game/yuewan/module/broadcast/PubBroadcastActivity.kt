/*
 * Builds and publishes a broadcast post: the user picks a topic, expected targets, a region, an
 * optional date and time slot, a short note, and either images or one recorded video. Media arrive
 * from the picker or the recorder and pass through handleChooseImages and checkZipState, which
 * compresses images before they reach chooseImageAdapter. On submit, the media are uploaded
 * through OssHanlderFactory, and the returned URLs are joined and handed to pubBroadcast, which
 * posts the create request. onSuccess handles the reply and either finishes the screen or opens a
 * payment dialog when a fee came with the launching Intent. The same onSuccess also serves
 * dictionary lookups, and currentOperate decides which dialog a dictionary reply opens.
 */
package com.quatavio.game.yuewan.module.broadcast

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.aliyun.video.common.utils.PermissionUtils
import com.amap.api.location.AMapLocation
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.square.pub.ChooseImageAdapter
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpGetModel
import com.quatavio.game.yuewan.bean.MomentsInfoBo
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.constant.Constants
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.easeui.ui.EaseChatFragment
import com.quatavio.game.yuewan.easeui_expand.ui.RecorderVideoActivity
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.ChildrenBean
import com.quatavio.game.yuewan.http.resp.DictionaryVo
import com.quatavio.game.yuewan.http.resp.MomentResultVo
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.DateFormatUtil
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.widget.DateSelectorView
import com.quatavio.game.yuewan.widget.dialog.ChooseBroadcastTimeDialog
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.pop.AreaPopupWindow
import com.quatavio.game.yuewan.widget.pop.SelectAreaPopHelper
import com.quatavio.game.yuewan.widget.pop.SelectDatePopHelper
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_pub_broadcast.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 发布广播站
 */
class PubBroadcastActivity : LocationActivity(), AreaPopupWindow.OnAreaListener,
    SelectDatePopHelper.OnAgeListener {

    /**
     * Holds the media currently attached to the post. checkZipState rebuilds its contents, submit
     * reads them back for upload, and handleChooseImages compares new picks against its first
     * item.
     */
    var chooseImageAdapter = ChooseImageAdapter()
    /**
     * Sent as the fieldTag of the dictionary request and compared with currentOperate in
     * onSuccess, so the reply opens the expected-target dialog.
     */
    val EXPECT_OBJECT = "EXPECT_OBJECT"
    /**
     * Set just before each dictionary request. Both requests share one URL, so whichever value was
     * set last decides which dialog the reply opens.
     */
    var currentOperate: String? = null
    /**
     * fieldTag value for the topic lookup. When currentOperate equals it, the dictionary reply
     * opens the topic dialog.
     */
    val TOPIC = "RADIO_THEME"
    var topic: String? = null
    private lateinit var datePopHelper: SelectDatePopHelper
    private var areaPopHelper: SelectAreaPopHelper? = null
    /**
     * Set by the date dialog as year-MM-dd with zero padding, or by onAgeResponse. It is only sent
     * when the time is limited.
     */
    var chooseDate: String? = null
    /**
     * Read from the "key_data" extra. When it is blank the post is free (type 0). Otherwise the
     * post is paid (type 1) and a payment dialog may follow creation.
     */
    var fee: String? = null
    /**
     * First filled from the location fix's adCode, then overwritten by any region picked in the
     * area popup. It is sent as regionValue.
     */
    var cityId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_broadcast)
        title_view.setText(R.string.pub_broadcast_activity_title)
        // Configures the OSS uploader before any upload can run. It sets the token endpoint from a
        // system property with a fallback base and passes the cached login token as a parameter.
        OssHanlderFactory.updateParam(
            applicationContext,
            System.getProperty("yuewan.api", "https://api.broadcast-app.example/") + "/media/oss/token",
            HashMap(),
            mapOf(
                Pair(
                    "token",
                    CacheManager.cacheInstance.getToken()
                )
            ),
            object : OssHanlderFactory.OnErrorListener {
                override fun onError(code: String, msg: String?) {
                    // Only this one error code logs the user out and opens the password login
                    // screen. Every other error code is ignored here.
                    if (code == "E800000") {
                        CacheManager.cacheInstance.logout()
                        startActivity(
                            Intent(
                                this@PubBroadcastActivity,
                                PasswordLoginActivity::class.java
                            )
                        )
                    }
                }
            }
        )
        initView()
        // fee must be read before the button label is chosen. The same value later decides the
        // post type and the payment step.
        fee = intent.getStringExtra("key_data")
        btn_submit.setText(
            if (fee.isNullOrBlank()) R.string.pub_square_activity_btn_submit_square else
                R.string.pub_square_activity_btn_pay_submit_square
        )
        // Starts a location request. Its result arrives in onGetLocation and seeds cityId.
        startLocation()
    }

    override fun onGetLocation(location: AMapLocation, requestCode: Int) {
        super.onGetLocation(location, requestCode)
        cityId = location.adCode
    }

    fun initView() {
        // The date popup's callback comes back through onAgeResponse, because this activity is
        // passed as its listener.
        datePopHelper = SelectDatePopHelper(
            this,
            System.currentTimeMillis(),
            this,
            getString(R.string.select_date)
        )
        chooseImageAdapter.chooseType = ChooseImageAdapter.CHOOSE_TYPE.IMAGE_VIDEO_RECORD

        image_views.adapter = chooseImageAdapter
        image_views.isNestedScrollingEnabled = false
        btn_expected_target.let {
            it.setOnClickListener(this)
        }
        btn_topic.setOnClickListener(this)
        city_view.setOnClickListener(this)
        btn_choose_time.setOnClickListener(this)
        btn_choose_date.setOnClickListener(this)
        // Keeps the note at most 50 characters. setText inside afterTextChanged fires the watcher
        // again: pasting 53 characters first shows 53/50, then the truncated text re-enters and
        // shows 50/50.
        extra_edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                extra_content_count_view.text = "${str.length}/50"
                if (str.length > 50) {
                    extra_edit_text.setText(str.subSequence(0, 50))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_submit.setOnClickListener(this)
        // When "no time limit" is checked, the date and time pickers are hidden. submit then skips
        // their checks and pubBroadcast sends activityTimeType 1 without a date or section.
        btn_not_limit_time.setOnCheckedChangeListener { buttonView, isChecked ->
            choose_time_container.visibility = if (isChecked) View.GONE else View.VISIBLE
        }
        btn_not_limit_time.isChecked = false

    }

    /**
     * Assembles the create request from the screen state. images is a comma-joined URL string, or
     * null when there is no media. mediaType 3 puts it in video, and any other value puts it in
     * img.
     */
    fun pubBroadcast(images: String? = null, mediaType: Int = 0) {
        val bo = MomentsInfoBo()
        bo.also {
            it.topic = topic
            // Joins the chosen targets' fieldName values with "/", the same way the
            // chooseExpectedPersons setter builds the button text. For example, items A and B give
            // "A/B".
            val sb = StringBuilder()
            val contentData = chooseExpectedPersons
            contentData?.run {
                for (vo in contentData) {
                    sb.append(vo.fieldName).append("/")
                }
            }
            if (sb.isNotEmpty()) {
                sb.delete(sb.length - 1, sb.length)
            }
            it.target = sb.toString()
            // regionId carries the city name from cityStr and regionValue carries the code in
            // cityId. Either may be null if no location or region was obtained.
            it.regionId = cityStr
            it.regionValue = cityId

            if (btn_not_limit_time.isChecked) {
                it.activityTimeType = 1
            } else {
                it.activityTimeType = 0
                it.activityTime = chooseDate
                it.section = chooseTimeStr
            }
            it.illustration = extra_edit_text.text.toString()
            if (mediaType == 3) {
                it.video = images
            } else {
                it.img = images
            }
            // Coordinates are always sent as zero. Only the region fields carry location.
            it.lat = 0.0
            it.lon = 0.0
            it.privacy = if (btn_hide_broadcast.isChecked) 1 else 0
            if (fee.isNullOrBlank()) {
                it.type = 0
            } else {
                it.type = 1
            }
        }
        onPost("media/moments/v2/create", bo)
    }

    val PERMISSION_VIDEO_RECORD = 100

    /**
     * Dispatches on which screen returned. Picker results add media or start the recorder, preview
     * results replace the list, and recorder results are checked for length.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ActivityRequestCode.PickerActivity -> {//选择图片返回
                when (resultCode) {
                    PickerConfig.RESULT_CODE -> {
                        data?.run {
                            val selects: ArrayList<Media>? =
                                this.getParcelableArrayListExtra(
                                    "select_result"
                                )
                            // An empty or missing selection is ignored, so the current media stay
                            // as they were.
                            if (selects?.isNotEmpty() == true)
                                handleChooseImages(selects)
                        }
                    }
                    PickerConfig.RESULT_RECORD_VIDEO -> {
                        //录制视频
                        if (PermissionUtils.checkPermissionsGroup(
                                this@PubBroadcastActivity,
                                EaseChatFragment.PERMISSIONS_CAMERA
                            )
                        ) {
                            goRecordVideoActivity()
                        } else {
                            PermissionUtils.requestPermissions(
                                this@PubBroadcastActivity,
                                EaseChatFragment.PERMISSIONS_CAMERA,
                                PERMISSION_VIDEO_RECORD
                            )
                        }
                    }
                }
            }
            ActivityRequestCode.PreviewPubImageActivity -> {
                when (resultCode) {
                    PickerConfig.RESULT_UPDATE_CODE -> {
                        // Both preview result codes are handled the same way: the returned list is
                        // passed to the adapter with the flag true.
                        handlePreviewImages(data)
                    }
                    PickerConfig.RESULT_CODE -> {
                        handlePreviewImages(data)
                    }
                }
            }
            ActivityRequestCode.RecorderVideoActivity -> {
                handleRecordVideo(data)

            }
        }
    }

    /**
     * 处理用户录制的视频
     */
    fun handleRecordVideo(data: Intent?) {
        data?.run {
            // Resolves the recorder's content Uri to a file path through MediaStore, then reads
            // the real duration from that file.
            val uri = data.getParcelableExtra("uri") as Uri
            val projection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)
            val cursor = contentResolver.query(uri, projection, null, null, null)
            cursor?.run {
                var duration = 0L
                if (this.moveToFirst()) {
                    val path = this.getString(this.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    try {
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(path)
                        // If reading the metadata throws, duration stays 0, so the clip is
                        // rejected by the length check below.
                        duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            .toLong()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Accepts clips from 3000 to 15000 ms inclusive. For example, a 14000 ms clip
                    // is kept as a single media item of type 3, and a 2500 ms one only shows the
                    // toast.
                    if (duration < 3000 || duration > 15000) {
                        Toast.makeText(
                            this@PubBroadcastActivity,
                            R.string.toast_up_seconds_limit,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else
                        handleChooseImages(arrayListOf(Media(path, 3, 1)))
                }
                // The cursor is closed whether or not a row was found.
                this.close()
            }

        }
    }

    fun goRecordVideoActivity() {
        val intent = Intent(this@PubBroadcastActivity, RecorderVideoActivity::class.java)
        // Passes 14 * 1000 to the recorder under "key_data". That is 14000, which falls inside the
        // 3000–15000 window accepted in handleRecordVideo.
        intent.putExtra("key_data", 14 * 1000)
        startActivityForResult(intent, ActivityRequestCode.RecorderVideoActivity)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Recording starts only if this is the video request and the permission group is now
        // granted. A denial does nothing further.
        if (requestCode == PERMISSION_VIDEO_RECORD && PermissionUtils.checkPermissionsGroup(this, EaseChatFragment.PERMISSIONS_CAMERA)) {
            goRecordVideoActivity()      //申请视频录制后的回调
        }
    }

    private fun handlePreviewImages(data: Intent?) {
        data?.run {
            val selects = this.getParcelableArrayListExtra<Media>(
                "select_result"
            )
            chooseImageAdapter.addAll(selects, true)
        }
    }

    /**
     * Merges new picks into the current media. Images and video cannot be mixed, and only one
     * video is allowed. Duplicates are skipped by file path.
     */
    private fun handleChooseImages(selects: ArrayList<Media>) {
        // The type checks run only when media are already attached, and they compare just the
        // first new item with the first existing one.
        if (selects.isNotEmpty() && chooseImageAdapter.getDatas().isNotEmpty()) {
            if (selects[0].mediaType != chooseImageAdapter.getDatas()[0].mediaType) {//图片视频不能一起上传
                showToast(R.string.toast_error_video_image_upload)
                return
            }
            if (selects[0].mediaType == 3) {//视频只能上传一个
                showToast(R.string.toast_error_video_upload_one)
                return
            }
        }
        val newSelects = arrayListOf<Media>()
        newSelects.addAll(chooseImageAdapter.getDatas())

        if (selects != null) {
            for (select in selects) {
                var isRepeat = false
                for (old in newSelects) {
                    if (select.path == old.path) {//跟之前的照片重复
                        isRepeat = true
                    }
                }
                if (!isRepeat) {
                    // An item is added only while the merged list holds four or fewer entries, so
                    // at most five items end up in it.
                    if (newSelects.size <= 4) {
                        // A video clears everything gathered so far, so a pick that includes a
                        // video leaves it as the only item unless later items are added after it.
                        if (select.mediaType == 3) {//如果是视频
                            if (newSelects.isNotEmpty()) {//先清空之前的内容
                                newSelects.clear()//一个朋友圈只能发布一个视频
                            }
                        }
                        newSelects.add(select)
                    }
                }
            }
        }
        if (newSelects.isNotEmpty()) {
            checkZipState(newSelects)
        }
    }

    /**
     * Rebuilds the adapter from photos. Videos and already processed images are added at once.
     * Images with zipState 0 are compressed with Luban and added when their callback arrives, so
     * the adapter order can differ from photos.
     */
    fun checkZipState(photos: List<Media>) {
        chooseImageAdapter.clean()
        var zipUnFinish = false
        for (i in photos.indices) {
            var photo = photos[i]
            if (photo.mediaType == 3) {//如果是视频
                chooseImageAdapter.add(photo)
                continue
            }
            if (photo.zipState == 0) {
                // The loading dialog is shown once per call, for the first image that needs
                // compressing.
                if (!zipUnFinish) {
                    zipUnFinish = true
                    showLoading()
                }
                Luban.with(this)
                    .load(photo.path)
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                            // zipState moves 0 → 1 when compression starts, then to 2 on success
                            // with zipPath set, or to 3 on failure. A failed image is still added
                            // and later uploaded from its original path.
                            photo.zipState = 1
                        }

                        override fun onSuccess(file: File) {
                            photo.zipPath = file.absolutePath
                            photo.zipState = 2
                            chooseImageAdapter.add(photo)
                            var zipUnFinish2 = false
                            for (i2 in photos.indices) {
                                val photo2 = photos[i2]
                                if (photo2.zipState <= 1) {
                                    //压缩未完成
                                    zipUnFinish2 = true
                                }
                            }
                            // The loading dialog is dismissed once no photo in the list is still
                            // waiting or compressing (zipState 0 or 1). The failure path below
                            // applies the same rule.
                            if (!zipUnFinish2) {
                                dismissLoading()
                            }
                        }

                        override fun onError(e: Throwable) {
                            photo.zipState = 3
                            chooseImageAdapter.add(photo)
                            var zipUnFinish2 = false
                            for (i2 in photos.indices) {
                                val photo2 = photos[i2]
                                if (photo2.zipState <= 1) {
                                    //压缩未完成
                                    zipUnFinish2 = true
                                }
                            }
                            if (!zipUnFinish2) {
                                dismissLoading()
                            }
                        }
                    }).launch()
            } else {
                chooseImageAdapter.add(photo)
            }
        }
    }


    /**
     * 上传图片，上传完成后执行广播第二步创建
     */
    var uploadMap = LinkedHashMap<String, String>()
    /**
     * Uploads every attached file, using the compressed copy when zipPath is set. Successful
     * uploads go into uploadMap keyed by local path. onComplete publishes only when every file
     * produced a URL, and the first item's media type decides video or image.
     */
    fun uploadImages(datas: List<Media>) {
        val fileArr = Array(datas.size) {
            if (datas[it].zipPath.isNullOrBlank()) {
                datas[it].path
            } else {
                datas[it].zipPath
            }
        }
        // uploadMap is cleared first, so URLs from an earlier failed attempt are not counted in
        // this one.
        uploadMap.clear()
        showLoading()
        OssHanlderFactory.put(fileArr, object : OnUploadListener {
            override fun onComplete() {
                dismissLoading()
                if (uploadMap.size == datas.size) {
                    pubBroadcast(getImages(uploadMap)!!, datas[0].mediaType)
                }
            }

            override fun onUploadSuccess(filepath: String, url: String) {
                uploadMap.put(filepath, url)
            }

            override fun onUploadFail(filepath: String, e: Exception) {
                dismissLoading()
                // A failed file only shows a toast. onComplete then finds fewer URLs than files
                // and does not publish.
                showToast("${resources.getString(R.string.file_upload_failed_)}$filepath ${e.message}")
            }
        })
    }

    /**
     * Returns null for an empty map.
     */
    fun getImages(imageMap: Map<String, String>): String? {
        val sb = StringBuilder()
        // The URLs come out in upload (picked) order, joined by commas with the trailing comma
        // removed. For example, two uploads give "u1,u2".
        for (imageUrl in imageMap) {
            sb.append(imageUrl.value + ",")
        }
        return if (sb.isEmpty()) {
            null
        } else {
            sb.substring(0, sb.length - 1)
        }
    }


    /**
     * Validates the form in a fixed order: topic first, then, when the time is limited, the time
     * slot before the date. The first missing value shows its toast and stops the submit.
     */
    fun submit() {
        if (topic.isNullOrBlank()) {
            showToast(R.string.toast_error_topic_is_null)
            return
        }
        if (!btn_not_limit_time.isChecked) {
            if (chooseTimeStr.isNullOrBlank()) {
                showToast(R.string.toast_error_time_is_null)
                return
            }
            if (chooseDate.isNullOrBlank()) {
                showToast(R.string.toast_error_date_is_null)
                return
            }
        }

        val datas = chooseImageAdapter.getDatas()
        if (datas.isEmpty()) {
            // Without media, the post is created directly with no images and media type 0.
            pubBroadcast()
        } else {
            uploadImages(datas)
        }

    }

    /**
     * Returns true only when the parsed date is from now up to 7 × 24 × 3600 × 1000 = 604,800,000
     * ms (one week) ahead. That product still fits in an Int.
     */
    fun checkDate(date: String): Boolean {
        val time = DateFormatUtil.stringToDate(date).time
        val nowTime = Date().time

        if (time < nowTime) {
            return false
        }
        if (time - nowTime > 7 * 24 * 3600 * 1000) {//超过一个星期不能选择时间
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_expected_target -> {//期望对象
                getExpectedTarget()
            }
            R.id.btn_topic -> {//话题
                chooseTopic()
            }
            R.id.city_view -> {
                getRegionChild()
            }
            R.id.btn_choose_date -> {
                DialogFactory.chooseBroadcastDateDialog(this, object : DateSelectorView.OnDateChangeListener {
                    override fun onChange(year: Int, month: Int, day: Int) {
                        // Zero-pads month and day. For example, month 3 and day 7 give a string
                        // ending in "-03-07".
                        chooseDate =
                            "$year-${if (month >= 10) "$month" else "0$month"}-${if (day >= 10) "$day" else "0$day"}"
                        btn_choose_date.text = chooseDate
                        // Picking a new date clears the chosen time, and the setter also blanks
                        // the time button, because time options are offered for a specific date.
                        chooseTimeStr = null
                    }
                }).show()
            }
            R.id.btn_choose_time -> {
                // The time dialog needs a date to offer slots for, so choosing a time before a
                // date only shows a toast.
                if (chooseDate.isNullOrBlank()) {
                    showToast(R.string.toast_choose_date_first)
                    return
                }
                val date = DateFormatUtil.stringToDate(
                    chooseDate!!
                )
                DialogFactory.chooseBroadcastTimeDialog(object : ChooseBroadcastTimeDialog.OnChooseListener {
                    override fun onChoose(str: String) {
                        chooseTimeStr = str
                    }
                }, chooseTimeStr, date).show(this.supportFragmentManager, "choose_time")
            }
            R.id.btn_submit -> {//提交
                submit()
            }
        }
    }


    /**
     * Opens the area popup with the top-level regions and, when the first one has an id, fetches
     * its children right away for index 0 so the city column can be filled.
     */
    fun showSelectAreaPop(province: List<ChildrenBean>) {
        val firstProvince = province.getOrNull(0)
        if (firstProvince != null && firstProvince.id != null) {
            val id = firstProvince.id!!
            getRegionChild(id, 0)
        }
        areaPopHelper = SelectAreaPopHelper(this@PubBroadcastActivity, province, this)
        areaPopHelper?.showAreaPopupWindow(edit_rl)
        areaPopHelper?.areaPopWindow?.yearListener = object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            // Children are fetched lazily. Scrolling to a region whose items are still null
            // requests them, and a region with no id falls back to "0".
            override fun onScrollingFinished(wheel: WheelView?) {
                var provinceIndex = -1
                if (wheel != null) {
                    provinceIndex = wheel.currentItem
                }
                if (provinceIndex < 0) return
                if (province[provinceIndex].items == null) {//下级还未获取
                    val regionId = province[provinceIndex].id ?: "0"
                    getRegionChild(regionId, provinceIndex)
                }
            }
        }
    }


    /**
     * regionId "0" (the default) fetches the top level and opens the popup. Any other id stores
     * the result as that province's items and refreshes the city column, but only if the popup
     * exists and provinceIndex is not negative.
     */
    fun getRegionChild(
        regionId: String = "0",
        provinceIndex: Int = -1
    ) {
        HttpGetModel(object : HttpModelListener {
            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                val list = baseResp.result as List<ChildrenBean>

                if (regionId == "0") {//初始化
                    showSelectAreaPop(list)
                } else {//请求第一层之后的数据
                    val dataList = areaPopHelper?.areaPopWindow?.dataList
                    if (dataList != null && provinceIndex >= 0) {
                        dataList[provinceIndex].items = list
                        areaPopHelper?.areaPopWindow?.initCity(provinceIndex)
                    }
                }
            }

            override fun onError(
                url: String,
                errorCode: String,
                errorMsg: String,
                reqCode: Int
            ) {

            }
        }).doGet("/user/region/child", mapOf(Pair("regionId", regionId)), Constants.REQUST.REQ_TREE)
    }


    override fun onClick(
        province: String?,
        provinceId: String?,
        city: String?,
        cityId: String?,
        county: String?,
        countyId: String?
    ) {
        // A region picked in the popup overrides the location-derived cityId. The cityStr setter
        // also updates city_view.
        this.cityId = cityId
        this.cityStr = city
    }

    /**
     * Setting this also writes the value to city_view. pubBroadcast sends it as regionId.
     */
    var cityStr: String? = null
        set(value) {
            field = value
            city_view.text = field
        }
    /**
     * Setting this also updates the time button's text, including blanking it when the value is
     * set to null.
     */
    var chooseTimeStr: String? = null
        set(value) {
            field = value
            btn_choose_time.text = value
        }

    /**
     * Setting a non-null list writes the joined fieldName values to the target button. Null keeps
     * the previous text.
     */
    var chooseExpectedPersons: List<DictionaryVo>? = null
        set(value) {
            field = value
            value?.run {
                val builder = StringBuilder()
                for (vo in value) {
                    builder.append(vo.fieldName).append("/")
                }
                if (builder.isNotEmpty()) {
                    builder.delete(builder.length - 1, builder.length)
                }
                btn_expected_target.text = builder.toString()
            }

        }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/dictionary/fieldValIsTrue" -> {
                val list = any as List<DictionaryVo>
                // Shows the multi-choice dialog pre-filled with the current targets, or an empty
                // list when none have been chosen yet.
                if (currentOperate == EXPECT_OBJECT) {
                    val expectedPersonDialog = DialogFactory.getExpectedPersonDialog(
                        this@PubBroadcastActivity,
                        list,
                        chooseExpectedPersons ?: ArrayList(),
                        object : DialogFactory.OnExpectedPersonConfirmListener {
                            override fun onChoose(chooseDatas: List<DictionaryVo>) {
                                chooseExpectedPersons = chooseDatas
                            }
                        }
                    )
                    try {
                        expectedPersonDialog.show()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else if (currentOperate == TOPIC) {
                    val broadcastTopic = DialogFactory.getBroadcastTopic(
                        this@PubBroadcastActivity,
                        list,
                        object : DialogFactory.OnChooseTopicListener {
                            override fun onChoose(chooseData: DictionaryVo) {
                                topic = chooseData.fieldName
                                btn_topic.text = topic
                            }
                        }
                    )
                    try {
                        broadcastTopic.show()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            "media/moments/v2/create" -> {
                // A null body ends handling here. Otherwise the result finishes the screen when
                // the post is free or already paid (payStatus 1), and in every other case moves on
                // to payment.
                any ?: return
                val momentResultVo = any as MomentResultVo
                if (fee.isNullOrBlank() || momentResultVo.payStatus == 1) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    showToast(R.string.pub_broadcast_activity_toast_pub_success)
                } else {
                    // Payment needs the created moment's id. If it is missing, nothing further
                    // happens and the screen stays open.
                    showPaymentTipsDialog(fee!!, momentResultVo.momentId ?: return)
                }
            }
        }
    }


    /**
     * Builds a payment request for the created post, with the paid and payable amounts both parsed
     * from fee. The dialog's result finishes the screen on code "0" and otherwise shows its
     * message, if there is one.
     */
    fun showPaymentTipsDialog(fee: String, momentId: String) {
        val startPayBo = StartPayBo()
        startPayBo.broadcastId = momentId
        startPayBo.paidAmt = FormatUtil.stringToDouble(fee)
        startPayBo.payableAmt = FormatUtil.stringToDouble(fee)
        startPayBo.redEnvelopeId = 0
        startPayBo.productName = getString(R.string.one_pay_name)
        startPayBo.spendType = 8
        startPayBo.spendUserId = CacheManager.cacheInstance.getUserId()
        startPayBo.vipId = 0
        startPayBo.orderMag = getString(R.string.payment_pub)
        try {
            DialogFactory.getPaymentTipsDialog(this@PubBroadcastActivity, startPayBo) {
                if (it.code == "0") {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    if (!TextUtils.isEmpty(it.message)) {
                        showToast(it.message!!)
                    }
                }
            }.show(supportFragmentManager, "showPaymentTipsDialog")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Callback from datePopHelper. Unlike the date dialog in onClick, it sets the date without
     * clearing the chosen time.
     */
    override fun onAgeResponse(birthday: String, age: Int) {
        this.chooseDate = birthday
        btn_choose_date.text = birthday
    }

    /**
     * The reply to this request is handled in onSuccess under the dictionary URL, where
     * currentOperate opens the expected-target dialog.
     */
    private fun getExpectedTarget() {
        currentOperate = EXPECT_OBJECT
        onGet("user/dictionary/fieldValIsTrue", mapOf<String, String?>(Pair("fieldTag", currentOperate)))
    }


    /**
     * Shares the dictionary endpoint with getExpectedTarget. The topic chosen from the resulting
     * dialog is what submit requires first.
     */
    private fun chooseTopic() {
        currentOperate = TOPIC
        onGet("user/dictionary/fieldValIsTrue", mapOf<String, String?>(Pair("fieldTag", currentOperate)))
    }


}
