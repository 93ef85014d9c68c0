/*
 * Builds a row of equal round dots and marks one as current. addDots recreates the children and
 * resets the mark to the first dot, and animateToTab moves the mark. Both then repaint through
 * updateDots, which restyles and rescales every dot from the shared current index.
 */
package com.quatavio.game.yuewan.widget.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 轮播图的圆点指示器：当前页为白色实心点，其余为半透明
 */
class DotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Dot diameter of 6dp in pixels. With half-dot margins on each side, neighbouring dots are one
     * dot apart, e.g. 18 px dots 18 px apart at density 3.
     */
    private val dotSize = (6 * resources.displayMetrics.density).toInt()
    private var current = 0

    init {
        orientation = HORIZONTAL
    }

    /**
     * 重新生成 count 个点，第一个为当前页
     */
    fun addDots(count: Int) {
        removeAllViews()
        for (i in 0 until count) {
            val dot = View(context)
            val params = LayoutParams(dotSize, dotSize)
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0)
            addView(dot, params)
        }
        current = 0
        updateDots()
    }

    /**
     * 切换到第 index 个点，超出范围时不变
     */
    fun animateToTab(index: Int) {
        if (index < 0 || index >= childCount) return
        current = index
        updateDots()
    }

    private fun updateDots() {
        for (i in 0 until childCount) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(if (i == current) Color.WHITE else 0x80FFFFFF.toInt())
            getChildAt(i).background = drawable
            getChildAt(i).animate().scaleX(if (i == current) 1.2f else 1f).scaleY(if (i == current) 1.2f else 1f).setDuration(200).start()
        }
    }
}
