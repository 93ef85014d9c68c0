// Working replacement for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): a RecyclerView adapter
// over a data list, one layout per row bound by convert(), with an optional header and empty view.
package com.chad.library.adapter.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: List<T>?) :
    RecyclerView.Adapter<K>() {

    protected lateinit var mContext: Context

    /** The rows; an ArrayList handed in is kept, as the callers add to it and notify, others are copied. */
    var data: MutableList<T> = asMutable(data)
        private set

    private var headerLayout: LinearLayout? = null
    private var emptyLayout: FrameLayout? = null
    private var useEmpty = true

    protected abstract fun convert(helper: K?, item: T?)

    fun setNewData(data: List<T>?) {
        this.data = asMutable(data)
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        val wasEmpty = data.isEmpty()
        data.addAll(newData)
        if (wasEmpty) notifyDataSetChanged()
        else notifyItemRangeInserted(headerCount() + data.size - newData.size, newData.size)
    }

    fun addHeaderView(header: View) {
        val layout = headerLayout ?: LinearLayout(header.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerLayout = this
        }
        layout.addView(header)
        notifyDataSetChanged()
    }

    fun setEmptyView(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            emptyLayout = this
        }
        layout.removeAllViews()
        layout.addView(emptyView)
        notifyDataSetChanged()
    }

    fun isUseEmpty(isUseEmpty: Boolean) {
        useEmpty = isUseEmpty
    }

    /** There is no load-more row here; callers only switch it off. */
    fun setEnableLoadMore(enable: Boolean) {
    }

    private fun headerCount() = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    private fun showEmpty() = useEmpty && data.isEmpty() && (emptyLayout?.childCount ?: 0) > 0

    /**
     * The header row is counted even while the empty view shows, so both appear together; the
     * library by default drops the header while the empty view shows, unless
     * setHeaderAndEmpty(true) is called.
     */
    override fun getItemCount(): Int = headerCount() + if (showEmpty()) 1 else data.size

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount() -> HEADER_VIEW
        showEmpty() -> EMPTY_VIEW
        else -> 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        val view = when (viewType) {
            HEADER_VIEW -> headerLayout!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            EMPTY_VIEW -> emptyLayout!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            else -> LayoutInflater.from(mContext).inflate(layoutResId, parent, false)
        }
        return BaseViewHolder(view) as K
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (holder.itemViewType == 0) convert(holder, data[position - headerCount()])
    }

    companion object {
        const val HEADER_VIEW = 0x00000111
        const val EMPTY_VIEW = 0x00000555

        private fun <T> asMutable(data: List<T>?): MutableList<T> =
            data as? ArrayList<T> ?: ArrayList(data.orEmpty())
    }
}
