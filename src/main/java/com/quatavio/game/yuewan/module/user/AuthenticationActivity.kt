/*
 * Runs the identity verification screen: it plays a fixed sample video, fetches a verification
 * code from the server and loads the profile to see whether a submission is already pending.
 * Tapping upload opens a video picker, but only once the code is shown. The picked file is
 * uploaded through OssHanlderFactory, the returned url is kept in path, and when the upload
 * completes that url is posted as the audit commit. A successful commit stores the audit status in
 * CacheManager and closes the screen.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.AudaiCommintReq
import com.quatavio.game.yuewan.http.resp.UserVoResp
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.OssUploadFile
import com.quatavio.game.yuewan.widget.pop.SelectVideoPopHelper
import kotlinx.android.synthetic.main.activity_authentication.*

/**
 * desc:我要认证
 */
class AuthenticationActivity : HttpActivity(), SelectVideoPopHelper.IPickPhotoListener {

    // Created in initView with this activity as the pick listener, so picked videos arrive in
    // onPickResponse.
    private var videoHelper: SelectVideoPopHelper? = null
    /**
     * 上传后的视频地址
     */
    var path = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        showActionBar(false)
        setStatusBarFullTransparent()
        initView()
        initListener()
    }

    // Starts the sample video, then requests the code and the profile; both answers arrive in
    // onSuccess in whatever order the server returns them.
    fun initView() {
        OssUploadFile.getOss(baseContext)
        // Enabled by default; only a profile response with auditStatus "4" disables it.
        auth_upload.isEnabled = true
        setStatusColor(ContextCompat.getColor(this@AuthenticationActivity, R.color.transparent))
        videoHelper = SelectVideoPopHelper(this, this)
        setupVideo()
        getCode()
        profile()
    }

    private fun profile() {
        onForm(url = "user/profile")
    }

    private fun initListener() {
        auth_upload.setOnClickListener(this)
        item_left.setOnClickListener(this)
    }

    private fun setupVideo() {
        //设置视频比例
        Jzvd.setVideoImageDisplayType(2)
        // The same sample url is loaded as the player's thumbnail and is then played by startPlay.
        Glide.with(this)
                .load("https://media.example/source/credit-sample.mp4")
                .apply(RequestOptions())
                .into(auth_video_vv.thumbImageView)
        startPlay()
    }

    private fun startPlay() {
        auth_video_vv.setUp("https://media.example/source/credit-sample.mp4", "", 0)
        //自动开始播放视频
        auth_video_vv.startVideo()
    }

    private fun getCode() {
        // Sends the cached token; the returned code is shown in auth_code_tv, which onClick checks
        // before it allows an upload.
        onPost(url = "/user/audit/code", any = mapOf("token" to CacheManager.getCacheInstance().token))
    }

    // Does nothing while path is empty, so a commit is posted only after an upload has reported a
    // url.
    fun uploadVideo() {
        if (!TextUtils.isEmpty(path)) {
            onPost(url = "/user/audit/commit", any = AudaiCommintReq(path))
        }
    }


    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.auth_upload -> {
                // Empty code text means /user/audit/code has not succeeded yet, so no video may be
                // picked.
                if (!TextUtils.isEmpty(auth_code_tv.text)) {
                    videoHelper?.showCommonPopupWindow(personal_info, "video")
                } else {
                    showToast("认证Id不能为空")
                }
            }
            R.id.item_left -> finish()
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/user/audit/code" -> {
                val code = any as String
                auth_code_tv.text = code
            }
            "/user/audit/commit" -> {
                showToast(getString(R.string.album_upload_hint))
                // Stored in the cache so that readers of CacheManager see the submission without a
                // new profile request; a later profile response with the same value keeps the
                // button disabled.
                CacheManager.getCacheInstance().auditStatus = "4"
                finish()
            }
            "user/profile" -> {
                val resp = any as UserVoResp
                if (resp.auditStatus == "4") {
                    auth_upload.isEnabled = false
                    auth_upload.text = getString(R.string.auth_progress)
                }
            }
        }
    }

    override fun onPickResponse(uri: String?) {
        // The single picked uri is wrapped in an array for the upload call.
        val ss = arrayOf(uri)
        showLoading()
        OssHanlderFactory.put(ss, object : OnUploadListener {
            // Runs once the upload ends and submits whatever path holds through uploadVideo.
            override fun onComplete() {
                dismissLoading()
                uploadVideo()
            }

            /**
             * 文件上传成功
             */
            override fun onUploadSuccess(filepath: String, url: String) {
                // The uploaded file's url becomes the value that the commit request sends.
                path = url
            }

            /**
             * 文件上传失败
             */
            override fun onUploadFail(filepath: String, e: Exception) {
                dismissLoading()
                // The toast names the local file that failed and the exception message.
                showToast(resources.getString(R.string.file_upload_failed_) + filepath + " " + e.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the helper can handle the picker's result.
        videoHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Playback follows the activity lifecycle: it resumes here, pauses in onPause, and all
        // players are released in onDestroy.
        JzvdStd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        JzvdStd.goOnPlayOnPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        JzvdStd.releaseAllVideos()
    }

    override fun setFullScreen(): Boolean {
        return true
    }
}
