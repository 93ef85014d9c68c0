/*
 * Lays out search-history strings as single-line text chips that wrap onto a new row when the
 * current row runs out of width. setData rebuilds every chip from a list and keeps that list for
 * getDatas. onMeasure and onLayout walk the children in the same order with the same wrap rule and
 * the dp_10 gap, so the measured height matches the positions. Each chip's click reports its index
 * and text to the listener.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatavio.game.yuewan.R

/**
 * 搜索历史，按行自动换行排列
 */
class SearchHistoryView : ViewGroup {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    var listener: HistoryViewItemClickListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // The same gap separates chips within a row and rows from each other.
        val padding = (resources.getDimensionPixelSize(R.dimen.dp_10))

        var lineWidth = 0//每一行的宽度
        var height = 0//之前各行的高度
        var lineHeight = 0//每一行的高度

        for (i in 0 until childCount) {
            val childView: View = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            val childWidth = childView.measuredWidth//得到childView的宽高
            // lineHeight is updated before the wrap check and holds the newest child's height
            // rather than the row maximum, so rows come out even only when all chips are the same
            // height.
            lineHeight = childView.measuredHeight
            // With width 300, gap 10 and chips 120 wide, the first two chips bring lineWidth to
            // 260, and the third (260 + 120 > 300) starts a new row.
            if (lineWidth + childWidth > widthSize) {//超过总宽度,换行
                height += lineHeight + padding
                lineWidth = 0
            }
            lineWidth += childWidth + padding//累加当前行宽度及间距
        }
        // This adds the last row plus one trailing gap. With no children the result is only the
        // gap, because lineHeight stays 0.
        setMeasuredDimension(widthSize, height + lineHeight + padding)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //摆放当前view的各个item（childView）

        var lineWidth = 0//当前行已占宽度
        var top = 0//顶部位置
        val padding = resources.getDimensionPixelSize(R.dimen.dp_10)
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childWidth = childView.measuredWidth
            val sonHeight = childView.measuredHeight//子view的高度
            // No gap comes before the first chip of a row or above the first row, so chips start
            // at x 0 and y 0.
            if (lineWidth + childWidth > width) {
                top += sonHeight + padding
                lineWidth = 0
            }
            childView.layout(lineWidth, top, lineWidth + childWidth, top + sonHeight)
            lineWidth += childWidth + padding
        }
    }

    private var datas: List<String>? = null

    fun setData(data: List<String>) {
        // Old chips are removed first, so repeated calls replace the chips instead of stacking
        // them.
        removeAllViews()
        datas = data
        val size = data.size
        for (i in 0 until size) {
            val tv = TextView(context)
            tv.text = data[i]
            tv.maxLines = 1
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(resources.getColor(R.color.color_333333))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
            tv.background = resources.getDrawable(R.drawable.background_search_history_item)
            tv.setPadding(resources.getDimensionPixelOffset(R.dimen.dp_13),
                    resources.getDimensionPixelOffset(R.dimen.dp_4),
                    resources.getDimensionPixelOffset(R.dimen.dp_13),
                    resources.getDimensionPixelOffset(R.dimen.dp_4))
            // The lambda captures i and this call's list, so a click reports the position and
            // string that built that chip.
            tv.setOnClickListener {
                if (listener != null)
                    listener?.onHistoryClick(i, data[i])
            }
            addView(tv)
        }
    }

    /**
     * This has the same effect as assigning the listener property directly.
     */
    fun setHistoryViewListener(listener: HistoryViewItemClickListener) {
        this.listener = listener
    }

    /**
     * Returns an empty list before any setData call, so it never returns null.
     */
    fun getDatas(): List<String> {
        if (datas == null)
            return ArrayList<String>()
        return datas!!
    }

    interface HistoryViewItemClickListener {
        fun onHistoryClick(position: Int, text: String)
    }
}
