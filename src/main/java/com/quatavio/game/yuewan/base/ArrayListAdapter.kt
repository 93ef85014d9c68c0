/*
 * A base RecyclerView adapter that holds a list of items, can reserve leading rows through
 * getExtraItemCount, and shows a single empty-state row when the list is empty. getItemCount and
 * getItemViewType decide which rows exist and their types. onCreateViewHolder inflates view_empty
 * for the empty type and otherwise hands off to the subclass. onBindViewHolder attaches click
 * listeners before delegating binding, and the mutators change datas and then notify the adapter.
 */
package com.quatavio.game.yuewan.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatavio.game.yuewan.R

abstract class ArrayListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    @get:JvmName("datas") @set:JvmName("datas")
    var datas: ArrayList<T> = ArrayList()
    fun getDatas() = datas
    /**
     * Subclass view types must avoid this value, or onCreateViewHolder inflates the empty view for
     * them.
     */
    var TYPE_EMPTY_DATA_ITEM = 100//空数据显示类型
    @set:JvmName("onEmptyViewClick")
    var onEmptyViewClickListener: OnEmptyItemClickListener? = null
    fun setOnEmptyViewClickListener(listener: OnEmptyItemClickListener?) { onEmptyViewClickListener = listener }
    var onClickItemListener: OnClickItemListener<T>? = null


    override final fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (type == TYPE_EMPTY_DATA_ITEM) {
            val emptyView =
                LayoutInflater.from(parent.context).inflate(R.layout.view_empty, parent, false)
            holder = EmptyViewHolder(emptyView)
        } else {
            holder = onCreateItemViewHolder(parent, type)
        }
        return holder
    }

    /**
     * Null or blank input, such as "  ", yields "".
     */
    fun getNotNullStr(content: String?): String? =
        if (content == null || content.isBlank()) "" else content!!


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    if(onEmptyViewClickListener != null){
                        onEmptyViewClickListener!!.onClick()
                    }
                }
            })
            onRenderEmptyView(holder)
        } else {

            holder.itemView.setOnClickListener( object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    if (onClickItemListener != null){
                        // Extra rows come before the data, so with one extra row position 3 maps
                        // to datas[2], while position 0 passes null. The position is captured when
                        // the row is bound.
                        onClickItemListener!!.onClick(position, if (position >= getExtraItemCount()) datas!![position - getExtraItemCount()] else null)
                    }

                }
            })

            onBindItemViewHolder(holder, position)
        }
    }

    fun notifyRemoved(position: Int){
        // Here position indexes datas directly.
        datas.removeAt(position)
        // 删掉最后一条时空数据行顶替它，条数不变
        if (datas.isEmpty() && isShowEmptyView()) {
            this.notifyDataSetChanged()
            return
        }
        this.notifyItemRemoved(position)//删除动画
        // Rebinds the later rows so the positions captured in their click listeners follow the
        // shift.
        this.notifyItemRangeChanged(position,datas.size-position)
    }


    /**
     * A null list is ignored; clear = true replaces the contents instead of appending.
     */
    fun addAll(datas: List<T>?, clear: Boolean = false) {
        if (datas == null) return
        if (clear) {
            this.datas!!.clear()
        }
        this.datas!!.addAll(datas!!)
        this.notifyDataSetChanged()
    }

    fun add(data: T?) {
        if (data == null) return
        this.datas!!.add(data!!)
        this.notifyDataSetChanged()
    }

    fun clean() {
        datas!!.clear()
        this.notifyDataSetChanged()
    }

    override final fun getItemViewType(position: Int): Int {
        // A subclass type of zero or more always wins; a negative result becomes
        // TYPE_EMPTY_DATA_ITEM only when the list is empty, otherwise -1.
        var type = getItemViewHolderType(position, datas!!.size)
        if (type >= 0) {
            return type
        } else {
            if (datas!!.size == 0) {
                return TYPE_EMPTY_DATA_ITEM
            } else {
                return -1
            }
        }
    }

    open fun getItemViewHolderType(position: Int, itemSize: Int): Int {
        return -1
    }

    abstract fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    open fun isShowEmptyView(): Boolean = true

    override final fun getItemCount(): Int {
        // With one extra row and the empty view enabled, an empty list gives 2 rows and three
        // items give 4.
        return if (datas!!.size == 0) getExtraItemCount() + (if (isShowEmptyView()) 1 else 0) else datas!!.size + getExtraItemCount()
    }

    open fun getExtraItemCount(): Int {
        return 0
    }

    /**
     * 默认空显示
     */
    open fun onRenderEmptyView(holder: EmptyViewHolder) {
    }

    /**
     * 空数据显示
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface OnEmptyItemClickListener{
        fun onClick()
    }

    interface OnClickItemListener<T>{
        fun onClick(position:Int, any:T?)
    }


}
