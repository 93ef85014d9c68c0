/*
 * Wraps Glide requests for the app's images: each method loads a URL either straight into an
 * ImageView or as a Bitmap handed to a GlideLoadBitmapCallback. The first group of loaders builds
 * on the shared options field, adding fit-center, crop, placeholder or blur to it.
 * getUserCircleImage and the getMowan methods build fresh RequestOptions on every call. Several
 * loaders show pic_mowan_b while loading and on failure, while avatars use icon_default_avatar.
 * Glide.with(context) ties each request to that context's lifecycle.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.widget.bitmapTransformation.GlideBlurformation
import com.quatavio.game.yuewan.widget.bitmapTransformation.IconBlurTransformation
import com.quatavio.game.yuewan.widget.bitmapTransformation.IconTransformation
import jp.wasabeef.glide.transformations.BlurTransformation

object GlideUtils {
    /**
     * Shared by loadImage through getBlurBitmap, each of which calls builder methods on this one
     * object rather than on a new one.
     */
    var options = RequestOptions()

    fun loadImage(context: Context, imageView: ImageView, imgUrl: String) {
        // Shows pic_mowan_b while loading and if the load fails, and fits the image inside the
        // view.
        val requestOptions = options.fitCenter().placeholder(R.drawable.pic_mowan_b).error(R.drawable.pic_mowan_b)
        Glide.with(context)
            .load(imgUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    /**
     * Applies circleCrop, not centerCrop, and sets no placeholder or error image.
     */
    fun loadCenterCropImage(context: Context, imageView: ImageView, imgUrl: String?) {
        val requestOptions = options.circleCrop()
        Glide.with(context)
            .load(imgUrl)
            .apply(requestOptions)
            .into(imageView)
    }
    fun loadCenterCropImages(context: Context, imageView: ImageView, imgUrl: String?) {
        val requestOptions = options.centerCrop().placeholder(R.drawable.pic_mowan_b).error(R.drawable.pic_mowan_b)
        Glide.with(context)
            .load(imgUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    /**
     * The callback fires only when the bitmap is ready; a failed load never calls it.
     */
    fun getBitmap(context: Context, imgUrl: String, callBack: GlideLoadBitmapCallback) {
        val requestOptions = options.fitCenter()
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .apply(requestOptions)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callBack.getBitmapCallback(resource)
                }
            })
    }

    /**
     * Same flow as getBitmap, with a BlurTransformation of the given radius added to the options.
     * The callback again fires only on success.
     */
    fun getBlurBitmap(context: Context, imgUrl: String, radius: Int, callBack: GlideLoadBitmapCallback) {
        val requestOptions = options.fitCenter()
        requestOptions.transform(BlurTransformation(radius))
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .apply(requestOptions)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callBack.getBitmapCallback(resource)
                }
            })
    }

    /**
     * Receives the loaded bitmap from getBitmap and getBlurBitmap.
     */
    interface GlideLoadBitmapCallback {
        fun getBitmapCallback(bitmap: Bitmap)
    }
    /**
     * 获取用户头像
     * @param context
     * @param imgUrl
     * @param imageView
     */
    fun getUserCircleImage(context: Context, imgUrl: String?, imageView: ImageView) {
        // Always circle-cropped, with the default avatar shown while loading and when loading
        // fails.
        Glide.with(context).load(imgUrl)
            .apply(
                RequestOptions().placeholder(R.mipmap.icon_default_avatar)
                    .error(R.mipmap.icon_default_avatar)
                    .circleCrop()
            ).into(imageView)
    }

    /**
     * 获取陌玩背景图（直接铺满的“图标”类展示）
     * @param context
     * @param imgUrl
     * @param imageView
     */
    fun getMowanIconImage(context: Context, imgUrl: String, imageView: ImageView) {
        val options = RequestOptions().placeholder(R.drawable.pic_mowan_b)
            .error(R.drawable.pic_mowan_b)
        options.transform(IconTransformation())
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .apply(options)
            .into(imageView)
    }
    /**
     * Unlike the three-argument version, this sets no placeholder or error image. The listener is
     * attached before load and is told of both success and failure of the bitmap load.
     */
    fun getMowanIconImage(context: Context, imgUrl: String, imageView: ImageView,listener: RequestListener<Bitmap>) {
        val options = RequestOptions()
        options.transform(IconTransformation())
        Glide.with(context)
            .asBitmap()
            .addListener(listener)
            .load(imgUrl)
            .apply(options)
            .into(imageView)
    }

    /**
     * 获取陌玩背景图（圆角模糊的“图标”类展示）
     * @param context
     * @param imgUrl
     * @param imageView
     */
    fun getMowanIconBlurImage(context: Context, imgUrl: String, imageView: ImageView) {
        val options = RequestOptions().placeholder(R.drawable.pic_mowan_b)
            .error(R.drawable.pic_mowan_b)
        options.transform(IconBlurTransformation(context))
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .apply(options)
            .into(imageView)
    }

    /**
     * 获取陌玩背景图（模糊展示）
     * @param context
     * @param imgUrl
     * @param imageView
     */
    fun getMowanBlurImage(context: Context, imgUrl: String, imageView: ImageView) {
        val options = RequestOptions().placeholder(R.drawable.pic_mowan_b)
            .error(R.drawable.pic_mowan_b)
        options.transform(GlideBlurformation(context))
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .apply(options)
            .into(imageView)
    }

    /**
     * 获取陌玩背景图（源图铺满展示）
     * @param context
     * @param imgUrl
     * @param imageView
     */
    fun getMowanImage(context: Context, imgUrl: String, imageView: ImageView) {
        // Loads the image as a Bitmap with placeholders and no explicit transformation.
        val options = RequestOptions().placeholder(R.drawable.pic_mowan_b)
            .error(R.drawable.pic_mowan_b)
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .apply(options)
            .into(imageView)
    }
}
