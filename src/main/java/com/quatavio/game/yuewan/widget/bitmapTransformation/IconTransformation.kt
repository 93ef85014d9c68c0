/*
 * Glide transformation that center-crops the image to the output size and rounds its corners by
 * cornerRadius, which IconBlurTransformation also uses. Every instance is equal, hashes the same
 * and writes one fixed disk cache key.
 */
package com.quatavio.game.yuewan.widget.bitmapTransformation

import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 图标类展示：裁剪铺满并切圆角
 */
class IconTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, cornerRadius())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is IconTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.quatavio.game.yuewan.widget.bitmapTransformation.IconTransformation"

        /**
         * 圆角 6dp
         */
        fun cornerRadius(): Int = (6 * Resources.getSystem().displayMetrics.density).toInt()
    }
}
