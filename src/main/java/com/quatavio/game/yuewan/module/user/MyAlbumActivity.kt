/*
 * The activity shows the signed-in user's media in a four-column grid that can be reordered by
 * long-press dragging. It also lets the user pick files, upload them to OSS and register the
 * returned URLs with the server, or give a selection a view type and amount. Every server call
 * goes through onPost with a URL string. onSuccess and onError branch on that same string, so each
 * literal must match exactly. The selection lives in the shared companion list mSubList, and
 * isEdit decides what the right-hand button does.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.LinearLayout

import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.MwUserMediaViewBoReq
import com.quatavio.game.yuewan.http.req.UserMediaReq
import com.quatavio.game.yuewan.http.resp.UserMediaResp
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.widget.adapter.MyAlbumAdapter
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.divider.GridDividerItemDecoration
import com.quatavio.game.yuewan.widget.helper.ItemDragCallback
import kotlinx.android.synthetic.main.activity_album.*

import org.json.JSONException

class MyAlbumActivity : HttpActivity() {

    /**
     * 选中图片资源列表
     */
    var select = ArrayList<Media>()

    /**
     * 编辑状态
     */
    private var isEdit = false
    /**
     * Passed to the adapter as its initial data; list responses later replace mAdapter.data
     * directly and leave this list as it was.
     */
    var mList = ArrayList<UserMediaResp>()
    var mAdapter: MyAlbumAdapter? = null
    /**
     * Sent with every list request; nothing here changes page, so the first page of 20 is always
     * the one fetched.
     */
    var page = 1
    var size = 20
    /**
     * 用于存储上传成功资源
     */
    var uploadMap = HashMap<String, String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        // A selection from an earlier visit is not carried into this one.
        mSubList.clear()
        initView()
        initAdapter()
        initListener()
    }

    fun initView() {

        // 更新阿里云OSS Token
        OssHanlderFactory.updateParam(applicationContext, System.getProperty("yuewan.api", "https://api.album-host.example/") + "/media/oss/token", HashMap(), mapOf("token" to CacheManager.getCacheInstance().token), object : OssHanlderFactory.OnErrorListener {
            // Only code E800000 is handled: the cached session is logged out and the password
            // login screen is opened.
            override fun onError(code: String, msg: String?) {
                if (code == "E800000") {
                    CacheManager.getCacheInstance().logout()
                    startActivity(Intent(this@MyAlbumActivity, PasswordLoginActivity::class.java))
                }
            }
        })

        title_view.text = getString(R.string.mine_album)

        // isEdit starts false, so the button first shows the album_set_red label.
        isVisibleCancelView()

        // The loading view stays until the list request finishes; if the list request fails,
        // onError swaps it for the network error view.
        getLoadingHelper().showLoading()
        right.setTextColor(ContextCompat.getColor(this, R.color.color_FEAF27))

        getMedia()

        // 隐藏取消按钮
        val cancelLl = findViewById<LinearLayout>(R.id.album_cancel_ll)
        // The row is hidden, though initListener still registers its click handler that deletes
        // the selection.
        cancelLl.visibility = View.GONE
        val albumLine = findViewById<View>(R.id.album_line)
        albumLine.visibility = View.GONE

    }

    private fun isVisibleCancelView() {
        if (isEdit) {
            right.text = getString(R.string.album_next)
        } else {
            right.text = getString(R.string.album_set_red)
        }
    }

    /**
     * 获取相册列表
     */
    private fun getMedia() {
        // The response arrives in onSuccess under the same "media/user/my" string.
        onPost("media/user/my", mapOf("page" to page, "size" to size))
    }

    fun initAdapter() {
        mAdapter = MyAlbumAdapter(this, mList)

        // Four columns, vertical scrolling, not reversed.
        album_rcy.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        album_rcy.addItemDecoration(GridDividerItemDecoration(5, 5, Color.WHITE))
        album_rcy.adapter = mAdapter

        // 按长按拖拽监听
        val callback = ItemDragCallback(mAdapter
                ?: throw NullPointerException())
        // The drag callback wraps the adapter, so moves act on the adapter's data; the throw above
        // cannot fire because mAdapter was just assigned.
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(album_rcy)

    }

    fun initListener() {
        album_cancel_ll.setOnClickListener(this)
    }

    private fun upload() {
        val userMediaList = ArrayList<UserMediaReq>()
        // Builds one request item per successfully uploaded file.
        for (entry in uploadMap.entries) {
            val userMedia = UserMediaReq()
            userMedia.mediaUrl = entry.value
            val path = entry.key
            /**
             * 类型（图片为0，其余为1）
             */
            val suffixFrom = path.toUpperCase()
            // The check uses contains on the upper-cased path, so the extension may appear
            // anywhere. For example, "/x/IMG.png" gives "0", "/x/clip.mp4" gives "1", and
            // "/x/a.jpg.mp4" gives "0".
            when {
                suffixFrom.contains(".JPG") || suffixFrom.contains(".JPEG") || suffixFrom.contains(".PNG") || suffixFrom.contains(".BMP") ->
                    userMedia.mediaType = "0"
                suffixFrom.contains(".GIF") -> userMedia.mediaType = "0"
                else ->
                    userMedia.mediaType = "1"
            }
            userMediaList.add(userMedia)
        }
        // On success a toast is shown and the list is fetched again.
        onPost("media/user/upload", userMediaList)

    }

    private fun deleteMedia() {
        // With an empty selection only a hint toast appears and no request is made.
        if (mSubList.size > 0) {
            var ids = ArrayList<String>()
            for (item in mSubList) {
                // The !! throws if any selected item has a null id, whereas updateViewType skips
                // null ids.
                ids.add(item.id!!)
            }

            // The mode flips before the request is sent. Unlike the view-type path, the selection
            // is kept, and the list is refetched once the delete succeeds.
            isEdit = !isEdit
            isVisibleCancelView()
            mAdapter?.isCancel = isEdit
            mAdapter?.notifyDataSetChanged()
            onPost("media/user/delete", ids)
        } else {
            showToast(getString(R.string.album_delete_hint))
        }

    }

    /**
     * In edit mode the button opens the amount dialog; otherwise it runs the permission check that
     * may enter edit mode.
     */
    override fun onClickRight() {
        super.onClickRight()
        if (isEdit) {
            showAmountDialog()
        } else {
            showRechargeTipDialog()
        }

    }

    fun updateEdit(){
        // isCancel tells the adapter to draw its edit state, and the redraw applies it.
        isEdit = true
        isVisibleCancelView()
        mAdapter?.isCancel = isEdit
        mAdapter?.notifyDataSetChanged()
    }
    /**
     * 是否是男性用户
     */
    fun isMale(): Boolean {
        // Only sex 1 counts as male; the dialog's confirm handler separately tests for 2.
        return CacheManager.getCacheInstance().sex == 1
    }
    /**
     * 权限验证
     */
    fun showRechargeTipDialog() {
        // Worked cases: a non-male user with auditStatus "2" or "3" enters edit mode; "4" gets a
        // toast; any other status falls through to the dialog. A male user with vip 1 enters edit
        // mode, while any other vip value shows the dialog.
        if (!isMale()){
            when (CacheManager.getCacheInstance().auditStatus) {
                "2", "3" -> {
                    updateEdit()
                    return
                }

                "4" -> {
                    showToast(R.string.toast_member_permission_pub_square)
                    return
                }
            }
        } else if (CacheManager.getCacheInstance().vip == 1) {
            updateEdit()
            return
        }
        DialogFactory.getAlbumIdentifyDialog(this, object : DialogFactory.OnConfirmClickListener {
            override fun onClick() {
                // A user with sex 2 goes to authentication. Anyone else, including sex 0, goes to
                // the VIP center for a result.
                if (CacheManager.getCacheInstance().sex == 2) {
                    val intent = Intent(this@MyAlbumActivity, AuthenticationActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@MyAlbumActivity, VipCenterActivity::class.java)
                    startActivityForResult(intent, IntentConstants.ActivityRequestCode.VipCenterActivity)
                }
            }
        }).show()

    }


    /**
     * 设置
     */
    fun showAmountDialog() {
        // The amount dialog is reached only with at least one selected item.
        if (mSubList.isEmpty()) {
            showToast(R.string.album_no_select_pic_tip)
            return
        }
        DialogFactory.showSetRedAmountDialog(this) { v ->
            updateViewType(v)
        }.show()
    }

    /**
     * 设置相册可见状态
     */
    fun updateViewType(amount:String) {
        val mwUserMediaViewBoReq = MwUserMediaViewBoReq()
        mwUserMediaViewBoReq.amount = amount
        // The view type is always "1"; only the amount comes from the dialog.
        mwUserMediaViewBoReq.viewType = "1"

        val ids = ArrayList<String>()
        for (item in mSubList) {

            item.id?.let { id ->
                ids.add(id)
            }
        }
        mwUserMediaViewBoReq.mediaIds = ids
        // This URL starts with a slash, unlike the others, and the success branch matches it
        // exactly.
        onPost("/media/user/updateViewType", mwUserMediaViewBoReq)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Only the cancel row is handled here; other clicks go to the base class alone.
            R.id.album_cancel_ll -> deleteMedia() //取消
        }

    }


    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // Only a failed list request changes the view; other failures get only the base handling.
        when (url) {
            "media/user/my" -> getLoadingHelper().showNetWorkError()

        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "media/user/my" -> {
                //查询
                val data = any as List<UserMediaResp>
                // The cast needs the response to be an ArrayList at runtime; any other List type
                // throws ClassCastException. picList is emptied before the data is swapped.
                mAdapter?.picList?.clear()
                mAdapter?.data = data as ArrayList<UserMediaResp>
                mAdapter?.notifyDataSetChanged()

            }
            "media/user/delete" -> {
                //删除
                getMedia()
            }
            "/media/user/updateViewType" -> {
                //设置相册可见状态
                mSubList.clear()
                // A successful view-type update clears the selection, leaves edit mode and reloads
                // the grid.
                isEdit = false
                isVisibleCancelView()
                mAdapter?.isCancel = isEdit
                mAdapter?.notifyDataSetChanged()
                getMedia()
            }
            "media/user/upload" -> {
                //保存上传图片资源
                showToast(getString(R.string.album_upload_hint))

                getMedia()
            }

        }
    }

    /**
     * 处理数据从选择的照片
     */
    private fun handleDataFromChoosePhotos(resultCode: Int, data: Intent?) {
        if (data != null) {
            // Picks are handled only with non-null data and the picker's own result code.
            if (resultCode == PickerConfig.RESULT_CODE) {
                uploadMap.clear()
                select = data.getParcelableArrayListExtra("select_result")

                val selectFilePath = arrayOfNulls<String>(select.size)
                for (i in select.indices) {
                    selectFilePath[i] = select[i].path
                }
                if (select.size > 0) {
                    showLoading()
                    // onComplete registers files only if every selection succeeded. For example,
                    // with 3 picked and 2 uploaded, the map holds 2 entries and nothing is sent.
                    // Because the map is keyed by path, picking the same path twice also leaves
                    // the sizes unequal.
                    OssHanlderFactory.put(selectFilePath, object : OnUploadListener {
                        override fun onUploadSuccess(filepath: String, url: String) {
                            uploadMap[filepath] = url
                        }

                        override fun onUploadFail(filepath: String, e: Exception) {
                            // Each failed file gets its own toast naming its path and the
                            // exception message.
                            dismissLoading()
                            showToast(resources.getString(R.string.file_upload_failed_) + filepath + " " + e.message)
                        }

                        override fun onComplete() {
                            dismissLoading()
                            if (uploadMap.size == select.size) {
                                upload()
                            }
                        }
                    })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 200 is the media picker; request 100 acts only on result 300, clearing the
        // selection and reloading the list.
        when (requestCode) {

            200 -> handleDataFromChoosePhotos(resultCode, data)

            100 -> when (resultCode) {
                300 -> {
                    mSubList.clear()
                    getMedia()

                }
            }

        }
    }
    companion object {

        /**
         * Held in the companion object, so the selection is shared by every instance. It is
         * cleared when the screen is created, after a view-type update succeeds and when request
         * 100 returns 300.
         */
        var mSubList = ArrayList<UserMediaResp>()
    }

}
