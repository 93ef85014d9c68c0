/*
 * Crop screen launched by Crop. It decodes the source image at a bounded size and shows it in a
 * CropView whose box the user drags inside the image. On confirm it copies the boxed region,
 * optionally shrinks it to the max size, and writes it as JPEG or PNG to the output Uri. Options
 * arrive as Intent extras named in the companion object, and every failure ends through fail. The
 * activity owns the decoded bitmap and recycles it in onDestroy.
 */
package com.quatavio.game.yuewan.widget.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * 裁剪页（由 Crop 启动）：显示图片和裁剪框，拖动裁剪框选区域，点完成写入输出 Uri。
 * The view is built in code.
 */
class CropImageActivity : Activity() {
    private var bitmap: Bitmap? = null
    private var cropView: CropView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.data
        // A missing data Uri makes loaded null without an exception, while a throw from opening or
        // decoding is reported as the error itself. Either way the activity finishes before any
        // view is set.
        val loaded = try {
            source?.let { decode(it) }
        } catch (e: Exception) {
            fail(e)
            return
        }
        if (loaded == null) {
            fail(IllegalArgumentException("Image failed to decode: $source"))
            return
        }
        bitmap = loaded
        val view = CropView(this, loaded, intent.getBooleanExtra(EXTRA_SQUARE, false))
        cropView = view

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        root.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.addView(button("取消") {
            setResult(RESULT_CANCELED)
            finish()
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button("完成") { save() }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    private fun button(text: String, onClick: () -> Unit): TextView {
        val button = TextView(this)
        button.text = text
        button.setTextColor(Color.WHITE)
        button.textSize = 16f
        button.gravity = Gravity.CENTER
        val padding = (14 * resources.displayMetrics.density).toInt()
        button.setPadding(padding, padding, padding, padding)
        button.setOnClickListener { onClick() }
        return button
    }

    /**
     * 按不超过 MAX_DECODE 的尺寸解码
     */
    private fun decode(uri: Uri): Bitmap? {
        // Reads the Uri twice. The first pass reads only the bounds, and the sample size then
        // doubles until both sides fit: 5000x3000 is still too wide at 2, so 4 is used. The second
        // pass opens a fresh stream, because the first one was consumed and closed.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        openInput(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        var sample = 1
        while (options.outWidth / sample > MAX_DECODE || options.outHeight / sample > MAX_DECODE) {
            sample *= 2
        }
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = sample
        return openInput(uri)?.use { BitmapFactory.decodeStream(it, null, decodeOptions) }
    }

    // file:// 直接读写文件，其余经 ContentResolver
    private fun openInput(uri: Uri): InputStream? =
        if ("file" == uri.scheme) FileInputStream(uri.path) else contentResolver.openInputStream(uri)

    /**
     * Unlike openInput, a null stream from the ContentResolver throws here, and save reports that
     * through fail.
     */
    private fun openOutput(uri: Uri): OutputStream =
        if ("file" == uri.scheme) FileOutputStream(uri.path) else contentResolver.openOutputStream(uri)!!

    private fun save() {
        // Nothing happens if no bitmap was loaded. Otherwise any exception from here on, including
        // a missing output Uri, ends the screen through fail.
        val source = bitmap ?: return
        val output = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT)
        try {
            val rect = cropView!!.bitmapCropRect()
            var result = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height())
            val maxX = intent.getIntExtra(EXTRA_MAX_X, 0)
            val maxY = intent.getIntExtra(EXTRA_MAX_Y, 0)
            // Scaling happens only when both limits are set and one is exceeded, using the smaller
            // ratio to keep the aspect. For example, 1000x500 with limits 400x400 gives min(0.4,
            // 0.8)=0.4 and 400x200. Each side stays at least 1 px.
            if (maxX > 0 && maxY > 0 && (result.width > maxX || result.height > maxY)) {
                val scale = minOf(maxX.toFloat() / result.width, maxY.toFloat() / result.height)
                result = Bitmap.createScaledBitmap(result, maxOf(1, (result.width * scale).toInt()), maxOf(1, (result.height * scale).toInt()), true)
            }
            val asPng = intent.getBooleanExtra(EXTRA_AS_PNG, false)
            openOutput(output!!).use {
                result.compress(if (asPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
            }
            setResult(RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))
            finish()
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun fail(e: Throwable) {
        // The Throwable goes in as a Serializable extra under EXTRA_ERROR with result code
        // Crop.RESULT_ERROR, then the screen closes.
        setResult(Crop.RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, e))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        bitmap?.recycle()
        bitmap = null
    }

    /**
     * 居中显示图片，其上一个可拖动的裁剪框，框外变暗
     */
    private class CropView(context: Context, private val bitmap: Bitmap, private val square: Boolean) : View(context) {
        private val imageRect = RectF()
        private val cropRect = RectF()
        private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
        private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
        private val framePaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2 * resources.displayMetrics.density
        }
        private var lastX = 0f
        private var lastY = 0f

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Fits the whole bitmap into the view and centers it: a 2000x1000 bitmap in a
            // 1080x1600 view scales by min(0.54, 1.6)=0.54 to 1080x540, 530 px from the top. The
            // box is then 432x432 when square, otherwise 864x432.
            val scale = minOf(w.toFloat() / bitmap.width, h.toFloat() / bitmap.height)
            val width = bitmap.width * scale
            val height = bitmap.height * scale
            imageRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2)
            // 裁剪框为图片短边的 80%
            val boxWidth = if (square) minOf(width, height) * 0.8f else width * 0.8f
            val boxHeight = if (square) boxWidth else height * 0.8f
            cropRect.set(imageRect.centerX() - boxWidth / 2, imageRect.centerY() - boxHeight / 2,
                    imageRect.centerX() + boxWidth / 2, imageRect.centerY() + boxHeight / 2)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint)
            // Four bands dim everything outside the box: full-width strips above and below it,
            // then left and right strips only as tall as the box, so no area is darkened twice.
            canvas.drawRect(0f, 0f, width.toFloat(), cropRect.top, dimPaint)
            canvas.drawRect(0f, cropRect.bottom, width.toFloat(), height.toFloat(), dimPaint)
            canvas.drawRect(0f, cropRect.top, cropRect.left, cropRect.bottom, dimPaint)
            canvas.drawRect(cropRect.right, cropRect.top, width.toFloat(), cropRect.bottom, dimPaint)
            canvas.drawRect(cropRect, framePaint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // 裁剪框只在图片范围内移动
                    val dx = (event.x - lastX).coerceIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
                    val dy = (event.y - lastY).coerceIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
                    cropRect.offset(dx, dy)
                    lastX = event.x
                    lastY = event.y
                    invalidate()
                }
            }
            // Returning true for every event, including DOWN, keeps later MOVE events of the
            // gesture coming to this view.
            return true
        }

        /**
         * 裁剪框对应的图片区域；未布局时取图片中央
         */
        fun bitmapCropRect(): Rect {
            // Before layout imageRect is empty, so the region comes from the bitmap directly. It
            // is the whole bitmap, or its centered square of the shorter side when square.
            if (imageRect.isEmpty) {
                val side = minOf(bitmap.width, bitmap.height)
                val w = if (square) side else bitmap.width
                val h = if (square) side else bitmap.height
                val left = (bitmap.width - w) / 2
                val top = (bitmap.height - h) / 2
                return Rect(left, top, left + w, top + h)
            }
            // One scale converts view pixels to bitmap pixels, since the image was scaled evenly:
            // 2000 over 1080 is about 1.85, so a box edge 324 px into the image maps to about 600.
            // The clamps keep the region inside the bitmap and at least 1 px each way.
            val scale = bitmap.width / imageRect.width()
            val left = ((cropRect.left - imageRect.left) * scale).toInt().coerceIn(0, bitmap.width - 1)
            val top = ((cropRect.top - imageRect.top) * scale).toInt().coerceIn(0, bitmap.height - 1)
            val right = ((cropRect.right - imageRect.left) * scale).toInt().coerceIn(left + 1, bitmap.width)
            val bottom = ((cropRect.bottom - imageRect.top) * scale).toInt().coerceIn(top + 1, bitmap.height)
            return Rect(left, top, right, bottom)
        }
    }

    companion object {
        const val EXTRA_OUTPUT = MediaStore.EXTRA_OUTPUT
        const val EXTRA_SQUARE = "as_square"
        const val EXTRA_AS_PNG = "as_png"
        const val EXTRA_MAX_X = "max_x"
        const val EXTRA_MAX_Y = "max_y"
        const val EXTRA_ERROR = "error"
        private const val MAX_DECODE = 2048
    }
}
