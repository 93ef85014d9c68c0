package com.quatavio.game.yuewan.easeui_expand.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.BaseActivity

/**
 * 录制短视频：交给系统相机录制，返回 extra "uri"（MediaStore 中的视频）。没有相机时提示并关闭。
 */
class RecorderVideoActivity : BaseActivity() {
    companion object {
        private const val REQUEST_CODE_VIDEO = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore the capture is already running.
        if (savedInstanceState != null) return
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // key_data is the longest clip in ms; the camera takes seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra("key_data", 15 * 1000) / 1000)
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
            || intent.resolveActivity(packageManager) == null
        ) {
            showToast(R.string.ease_no_camera)
            finish()
            return
        }
        startActivityForResult(intent, REQUEST_CODE_VIDEO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_VIDEO) {
            val uri = data?.data
            // A cancelled or empty capture returns no data, which the caller ignores.
            if (resultCode == Activity.RESULT_OK && uri != null) {
                setResult(Activity.RESULT_OK, Intent().putExtra("uri", uri))
            }
            finish()
        }
    }
}
