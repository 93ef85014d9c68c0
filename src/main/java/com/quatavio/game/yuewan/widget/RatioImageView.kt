/*
 * Keeps the image height at a percentage of its width, read from the first RatioImageView
 * attribute with 45 as the default. After each draw the height is checked and corrected through
 * the layout params, which triggers a new layout.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.ImageView
import com.quatavio.game.yuewan.R

/**
 * 比例ImageView
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    // 高度占宽度的百分比
    private var mRatio = 45

    var ratio: Int
        get() = mRatio
        set(ratio) {
            // postInvalidate forces a redraw, and onDraw then applies the new ratio.
            mRatio = ratio
            postInvalidate()
        }

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        // 默认45
        mRatio = typedArray.getInt(0, mRatio)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The check rounds to whole percent. With width 400 and ratio 45, any height other than
        // about 180 is reset to 180.
        if (Math.round((height * 100).toFloat() / width) != mRatio) {
            val lp = layoutParams
            lp.height = width * mRatio / 100
            layoutParams = lp
        }
    }
}
