/*
 * Draws a row of count filled dots, one per page, with the dot at selectedIndex in white and the
 * rest in color_black_33. The dot radius comes from dp_3. Each dot is spaced one diameter apart,
 * with a one-pixel margin around the row. With one dot or none, the view measures to zero size and
 * shows nothing.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.quatavio.game.yuewan.R

class IndicatorView : View {
    constructor(context: Context?) : super(context) {
        resources.run {
            paint.run {
                style = Paint.Style.FILL
                color = Color.WHITE
                isAntiAlias = true
            }
            radius = getDimensionPixelSize(R.dimen.dp_3)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        resources.run {
            paint.run {
                style = Paint.Style.FILL
                color = Color.WHITE
                isAntiAlias = true
            }
            radius = getDimensionPixelSize(R.dimen.dp_3)
        }
    }

    private var count: Int = 0
    private var selectedIndex: Int = 0
    private val paint = Paint()
    private var radius = 0

    /**
     * Changing the count changes the measured width, so a layout pass is requested. The selection
     * also returns to the first dot.
     */
    fun setCount(count: Int) {
        this.count = count
        selectedIndex = 0
        requestLayout()
    }

    /**
     * The size does not change here, so only a redraw is posted. An index outside 0 until count
     * simply highlights no dot.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is (2*count-1) diameters plus 2, and height is one diameter plus 2. For radius 3
        // and count 3: ((3 shl 1)-1)*3 = 15, shifted left gives 30, plus 2 gives 32 wide and 8
        // high.
        if (count > 1) {
            setMeasuredDimension((((count shl 1) - 1) * radius shl 1) + 2, (radius shl 1) + 2)
        } else {
            setMeasuredDimension(0, 0)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centres start at radius+1 and step by 4*radius, which leaves a gap of one diameter
        // between dots. For radius 3 the centres are 4, 16 and 28, and the last dot ends at 31
        // inside the width of 32.
        var x = radius + 1
        var index = 0
        while (index < count) {
            if (index == selectedIndex) {
                paint.color = Color.WHITE
            } else {
                paint.color = ContextCompat.getColor(context, R.color.color_black_33)
            }
            canvas.drawCircle(x.toFloat(), (radius + 1).toFloat(), radius.toFloat(), paint)
            x += radius shl 2
            index++
        }
    }
}
