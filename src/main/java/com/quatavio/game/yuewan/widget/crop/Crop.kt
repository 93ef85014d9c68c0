/*
 * Builder that collects crop options as extras on one Intent and launches CropImageActivity with
 * it for REQUEST_CROP. Options may be chained in any order before start. Each start copies the
 * collected Intent and sets its target class, so the builder's own Intent is never sent.
 */
package com.quatavio.game.yuewan.widget.crop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment

/**
 * 图片裁剪：Crop.of(源, 输出).asSquare().start(activity)。
 * The result comes back to onActivityResult with REQUEST_CROP: RESULT_OK once the output is
 * written, RESULT_ERROR with the Throwable in extra "error" when it fails.
 */
class Crop private constructor(source: Uri?, destination: Uri) {
    private val cropIntent = Intent().apply {
        data = source
        putExtra(CropImageActivity.EXTRA_OUTPUT, destination)
    }

    /**
     * 正方形裁剪框
     */
    fun asSquare(): Crop {
        cropIntent.putExtra(CropImageActivity.EXTRA_SQUARE, true)
        return this
    }

    /**
     * 输出 PNG，否则 JPEG
     */
    fun asPng(asPng: Boolean): Crop {
        cropIntent.putExtra(CropImageActivity.EXTRA_AS_PNG, asPng)
        return this
    }

    /**
     * 输出的最大宽高，超出时等比缩小
     */
    fun withMaxSize(width: Int, height: Int): Crop {
        cropIntent.putExtra(CropImageActivity.EXTRA_MAX_X, width)
        cropIntent.putExtra(CropImageActivity.EXTRA_MAX_Y, height)
        return this
    }

    fun start(activity: Activity?) {
        // A null activity makes start do nothing, so no result ever arrives.
        activity ?: return
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP)
    }

    /**
     * 结果回到 fragment 的 onActivityResult
     */
    fun start(activity: Activity?, fragment: Fragment?) {
        // A null fragment falls back to the activity, whose onActivityResult then gets the result.
        activity ?: return
        if (fragment == null) {
            start(activity)
        } else {
            fragment.startActivityForResult(getIntent(activity), REQUEST_CROP)
        }
    }

    private fun getIntent(activity: Activity): Intent {
        // The Intent copy constructor copies data and extras, so setClass leaves cropIntent
        // unchanged and the builder can be started again.
        return Intent(cropIntent).setClass(activity, CropImageActivity::class.java)
    }

    companion object {
        const val REQUEST_CROP = 6709
        const val RESULT_ERROR = 404

        fun of(source: Uri?, destination: Uri): Crop {
            return Crop(source, destination)
        }
    }
}
