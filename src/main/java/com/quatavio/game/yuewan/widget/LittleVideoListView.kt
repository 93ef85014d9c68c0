/*
 * A NoScrollListView that shows a list of strings through LittleVideoListAdapter, with white
 * dividers dp_10 high. add, addAll and clear change that list and then notify the adapter, which
 * was built around the same list, so the rows follow the change.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.widget.adapter.LittleVideoListAdapter

class LittleVideoListView : NoScrollListView {
    constructor(context: Context?) : super(context) {
        mAdapter = LittleVideoListAdapter(getContext(), list)
        adapter = mAdapter
        divider = ContextCompat.getDrawable(getContext(), R.color.color_white)
        dividerHeight = getContext().resources.getDimensionPixelOffset(R.dimen.dp_10)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mAdapter = LittleVideoListAdapter(getContext(), list)
        adapter = mAdapter
        divider = ContextCompat.getDrawable(getContext(), R.color.color_white)
        dividerHeight = getContext().resources.getDimensionPixelOffset(R.dimen.dp_10)
    }

    /**
     * Property initializers run after the super call and before either constructor body, so list
     * already exists when the adapter is created above.
     */
    private val list = ArrayList<String>()
    /**
     * This has no initializer, so every constructor must assign it.
     */
    private var mAdapter: LittleVideoListAdapter

    fun add(element: String) {
        this.list.add(element)
        mAdapter.notifyDataSetChanged()
    }

    fun addAll(elements: List<String>) {
        this.list.addAll(elements)
        mAdapter.notifyDataSetChanged()
    }

    fun clear(){
        this.list.clear()
        mAdapter.notifyDataSetChanged()
    }
}
