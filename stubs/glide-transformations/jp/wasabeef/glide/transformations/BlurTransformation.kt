// Working replacement for glide-transformations' BlurTransformation (jp.wasabeef.glide.transformations): blurs the
// bitmap with three box-blur passes (close to a Gaussian blur) as a Glide transformation.
package jp.wasabeef.glide.transformations

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Unlike the library's class, there is no sampling factor: the blur always runs at full size, and
 * equality, hash and cache key depend on the radius alone.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        // three box passes of radius r blur about as much as a Gaussian of sigma r
        val r = Math.max(1, radius / 3)
        val scratch = IntArray(w * h)
        repeat(3) {
            boxPass(pixels, scratch, w, h, r, true)
            boxPass(scratch, pixels, w, h, r, false)
        }
        val result = pool.get(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /** One running-sum box blur over each row (horizontal) or each column, edges clamped. */
    private fun boxPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val length = if (horizontal) w else h
        val lines = if (horizontal) h else w
        val step = if (horizontal) 1 else w
        val div = 2 * r + 1
        for (line in 0 until lines) {
            val base = if (horizontal) line * w else line
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            for (i in -r..r) {
                val p = src[base + Math.min(Math.max(i, 0), length - 1) * step]
                a += p ushr 24; red += (p shr 16) and 0xff; green += (p shr 8) and 0xff; blue += p and 0xff
            }
            for (i in 0 until length) {
                dst[base + i * step] = ((a / div) shl 24) or ((red / div) shl 16) or ((green / div) shl 8) or (blue / div)
                val pin = src[base + Math.min(i + r + 1, length - 1) * step]
                val pout = src[base + Math.max(i - r, 0) * step]
                a += (pin ushr 24) - (pout ushr 24)
                red += ((pin shr 16) and 0xff) - ((pout shr 16) and 0xff)
                green += ((pin shr 8) and 0xff) - ((pout shr 8) and 0xff)
                blue += (pin and 0xff) - (pout and 0xff)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius * 1000

    override fun toString(): String = "BlurTransformation(radius=$radius)"

    companion object {
        private const val ID = "jp.wasabeef.glide.transformations.BlurTransformation."
    }
}
