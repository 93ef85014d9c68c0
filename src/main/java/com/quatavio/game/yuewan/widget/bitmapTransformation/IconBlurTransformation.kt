/*
 * Glide transformation that center-crops the image, blurs it with GlideBlurformation.blur, scales
 * the small blurred bitmap back to the output size, and rounds its corners with
 * IconTransformation's radius. Every instance is equal and shares one cache key.
 */
package com.quatavio.game.yuewan.widget.bitmapTransformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 圆角模糊的图标类展示：裁剪铺满、模糊，再按显示大小切圆角
 */
class IconBlurTransformation(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val blurred = GlideBlurformation.blur(pool, cropped)
        // 模糊图已缩小，放回显示大小后再切圆角，圆角才与 IconTransformation 一致
        val scaled = Bitmap.createScaledBitmap(blurred, outWidth, outHeight, true)
        // createScaledBitmap may return the same bitmap when the sizes already match. Only a
        // separate blurred bitmap goes back to the pool, since the scaled one is still needed.
        if (scaled !== blurred) {
            pool.put(blurred)
        }
        return TransformationUtils.roundedCorners(pool, scaled, IconTransformation.cornerRadius())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is IconBlurTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.quatavio.game.yuewan.widget.bitmapTransformation.IconBlurTransformation"
    }
}
