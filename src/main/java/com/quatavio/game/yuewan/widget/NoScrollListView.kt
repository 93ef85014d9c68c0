package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 不滚动的 ListView：高度撑开到全部行，用在可滚动的父布局里
 */
open class NoScrollListView : ListView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST with the largest size a spec can carry lets the list measure every row.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
