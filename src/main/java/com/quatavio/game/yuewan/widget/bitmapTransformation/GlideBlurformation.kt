/*
 * Glide transformation that center-crops to the requested size and returns a blurred copy. blur
 * shrinks the bitmap by SAMPLING, runs three row-then-column box passes over its packed ARGB
 * pixels, and writes them into a pool bitmap. IconBlurTransformation reuses it. All instances are
 * equal and share one cache key.
 */
package com.quatavio.game.yuewan.widget.bitmapTransformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 模糊展示：裁剪铺满后做模糊
 */
class GlideBlurformation(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return blur(pool, cropped)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is GlideBlurformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.quatavio.game.yuewan.widget.bitmapTransformation.GlideBlurformation"
        // 先缩小再模糊，显示时再放大
        private const val SAMPLING = 4
        private const val RADIUS = 6

        /**
         * Box blur, three passes each way, on a bitmap scaled down by SAMPLING.
         */
        fun blur(pool: BitmapPool, source: Bitmap): Bitmap {
            // Each side is divided by SAMPLING but kept at least 1 px, so a 1080x600 crop becomes
            // 270x150 and a 3x3 crop becomes 1x1.
            val width = maxOf(1, source.width / SAMPLING)
            val height = maxOf(1, source.height / SAMPLING)
            val small = Bitmap.createScaledBitmap(source, width, height, true)
            val pixels = IntArray(width * height)
            small.getPixels(pixels, 0, width, 0, 0, width, height)
            val temp = IntArray(pixels.size)
            // Rows go from pixels into temp and columns from temp back into pixels, so the final
            // values end in pixels. Three box passes approximate a Gaussian blur.
            repeat(3) {
                boxBlur(pixels, temp, width, height, RADIUS, true)
                boxBlur(temp, pixels, width, height, RADIUS, false)
            }
            val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, width, 0, 0, width, height)
            // createScaledBitmap can hand back the source itself when the size is unchanged, so
            // only a separate copy is recycled. The cropped input is left alone.
            if (small !== source) {
                small.recycle()
            }
            return result
        }

        /**
         * One pass of a moving-average blur along rows (horizontal) or columns.
         */
        private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
            // Each line keeps running channel sums over a window of 2*radius+1 pixels (13 for
            // RADIUS 6), with indexes past either end clamped to the edge pixel. Each output is
            // the sums divided by the window, after which the window slides one step by adding the
            // entering pixel and subtracting the leaving one.
            val lines = if (horizontal) height else width
            val length = if (horizontal) width else height
            val window = radius * 2 + 1
            for (line in 0 until lines) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                fun index(i: Int): Int {
                    val p = i.coerceIn(0, length - 1)
                    return if (horizontal) line * width + p else p * width + line
                }
                for (i in -radius..radius) {
                    val c = src[index(i)]
                    a += c ushr 24; r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF
                }
                for (i in 0 until length) {
                    dst[index(i)] = (a / window shl 24) or (r / window shl 16) or (g / window shl 8) or (b / window)
                    val out = src[index(i - radius)]
                    val next = src[index(i + radius + 1)]
                    a += (next ushr 24) - (out ushr 24)
                    r += (next shr 16 and 0xFF) - (out shr 16 and 0xFF)
                    g += (next shr 8 and 0xFF) - (out shr 8 and 0xFF)
                    b += (next and 0xFF) - (out and 0xFF)
                }
            }
        }
    }
}
