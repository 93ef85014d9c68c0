/*
 * RecyclerView decoration that reserves and paints gaps between items. getItemOffsets gives each
 * item a bottom gap and, in a grid, a share of the column gap, and onDraw paints those gaps with
 * the given color. spanCount treats any layout manager other than GridLayoutManager as one column.
 */
package com.quatavio.game.yuewan.widget.divider

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表/网格分隔线（像素）：horizontalSpace 为列间距，verticalSpace 为行间距，颜色为 color。
 * The two-argument form only draws a line of dividerHeight under each row.
 */
class GridDividerItemDecoration(
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    color: Int
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    constructor(dividerHeight: Int, color: Int) : this(0, dividerHeight, color)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = spanCount(parent)
        // Items without an adapter position, and single-column layouts, get only the bottom gap.
        if (position == RecyclerView.NO_POSITION || spanCount <= 1) {
            outRect.set(0, 0, 0, verticalSpace)
            return
        }
        // 各列平分列间距，每列宽度相同
        val column = position % spanCount
        // With 3 columns and a 30 px gap, column 0 gets 0 left and 20 right, column 1 gets 10 and
        // 10, and column 2 gets 20 and 0. Each column loses 20 px in all, so the widths stay
        // equal.
        outRect.left = column * horizontalSpace / spanCount
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
        outRect.bottom = verticalSpace
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val bottom = child.bottom + params.bottomMargin
            // 行下方
            c.drawRect((child.left - horizontalSpace).toFloat(), bottom.toFloat(), (child.right + horizontalSpace).toFloat(), (bottom + verticalSpace).toFloat(), paint)
            // 列右侧
            if (horizontalSpace > 0) {
                // The column strip stops where the row gap begins, so it does not overlap the
                // strip painted below the row.
                val right = child.right + params.rightMargin
                c.drawRect(right.toFloat(), child.top.toFloat(), (right + horizontalSpace).toFloat(), bottom.toFloat(), paint)
            }
        }
    }

    private fun spanCount(parent: RecyclerView): Int {
        return (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
    }
}
