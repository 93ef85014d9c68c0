// Working replacement for PhotoView (uk.co.senab.photoview): an ImageView that zooms with a pinch or a double tap,
// up to maximumScale, and reports single taps.
package uk.co.senab.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

open class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    var maximumScale = 3f

    private var tapListener: PhotoViewAttacher.OnPhotoTapListener? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scaleX * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // x and y are fractions of the view here, where PhotoView measures them within the
            // displayed image.
            if (width > 0 && height > 0) tapListener?.onPhotoTap(this@PhotoView, e.x / width, e.y / height)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // This toggles between 1 and at most 2, with no panning, where PhotoView cycles
            // through its medium, maximum and minimum scales.
            zoomTo(if (scaleX > 1f) 1f else Math.min(2f, maximumScale), e.x, e.y)
            return true
        }
    })

    fun setOnPhotoTapListener(listener: PhotoViewAttacher.OnPhotoTapListener?) {
        tapListener = listener
    }

    private fun zoomTo(scale: Float, focusX: Float, focusY: Float) {
        val s = Math.max(1f, Math.min(scale, maximumScale))
        pivotX = focusX
        pivotY = focusY
        scaleX = s
        scaleY = s
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }
}
