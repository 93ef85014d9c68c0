/*
 * ItemTouchHelper callback that lets album items be dragged after a long press, in four directions
 * in a grid and vertically otherwise. Each move is passed to the adapter's itemMove, and swiping
 * is off.
 */
package com.quatavio.game.yuewan.widget.helper

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.quatavio.game.yuewan.widget.adapter.MyAlbumAdapter

/**
 * 相册长按拖拽排序；末尾的添加按钮不能拖动
 */
class ItemDragCallback(private val adapter: MyAlbumAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.adapterPosition >= adapter.data.size) {
            return 0
        }
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        // Swipe flags are 0, which is why onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // itemMove ignores a target on the add button
        adapter.itemMove(viewHolder.adapterPosition, target.adapterPosition)
        // Returning false when the target is the add button tells ItemTouchHelper that no move
        // took place.
        return target.adapterPosition < adapter.data.size
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun isLongPressDragEnabled(): Boolean = true
}
