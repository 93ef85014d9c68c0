/*
 * Serves as the base for rows shown by a SearchFilteringAdapter. Constructing a subclass registers
 * its layout under its item type, and the row then binds its own views. Its values are read
 * through open getters that default to empty, null or -1. onCreateViewHolder inflates from the
 * shared layoutMap, so an instance of each type must exist before a holder of that type is
 * created.
 */
package com.quatavio.game.yuewan.bean.searchFilterBean

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quatavio.game.yuewan.adapter.searchFilter.SearchFilteringAdapter
import java.util.Date

abstract class SearchFilterBean {
    var adapter: SearchFilteringAdapter? = null
    var key: String = ""
    var name: String = ""

    init {
        // This runs while the base part is built, before subclass fields exist, so overrides of
        // getItemType and getItemLayout must return constants.
        layoutMap[getItemType()] = getItemLayout()
        key = ""
        name = ""
    }

    /**
     * 刷新当前的那个操作视图
     */
    open fun refreshView() {
        // Does nothing while no adapter has been assigned.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 是否可以进行回调,默认所有的都是可以回调的
     */
    open fun isCanCallback(isConfirm: Boolean): Boolean {
        return true
    }

    /**
     * 重置或确认数据
     */
    abstract fun onResetOrConfirm(isConfirm: Boolean)

    /**
     * 获取展示的内容
     */
    open fun getInputValue(): String? {
        return ""
    }

    /**
     * 开始日期
     */
    open fun getStartDateValue(): String? {
        return null
    }

    /**
     * 结束日期
     */
    open fun getEndDateValue(): String? {
        return null
    }

    /**
     * 开始日期
     */
    open fun getStartDateTimeValue(): Date? {
        return null
    }

    /**
     * 结束日期
     */
    open fun getEndDateTimeValue(): Date? {
        return null
    }


    /**
     * 获取当前的position
     */
    open fun getSelectedPosition(): Int {
        return -1
    }

    abstract fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, adapter: SearchFilteringAdapter)

    abstract fun getItemType(): Int

    abstract fun getItemLayout(): Int

    companion object {
        var layoutMap: HashMap<Int, Int> = HashMap()

        fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
            // The !! throws if no instance of this type was ever constructed.
            val inflate = LayoutInflater.from(viewGroup.context).inflate(layoutMap[type]!!, viewGroup, false)
            return BaseViewHolder(inflate)
        }
    }
}
