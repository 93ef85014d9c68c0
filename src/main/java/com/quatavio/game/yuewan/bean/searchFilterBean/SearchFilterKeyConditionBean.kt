/*
 * Implements a single-choice filter row that shows each condition string as a checkable tag. The
 * selected tag is tracked through position and through tv, which holds that tag's CheckBox.
 * onBindViewHolder rebuilds the tags on every bind and reacts only to user presses. A press
 * unchecks the previous tag, then reports to conditionCallback. onResetOrConfirm turns the
 * selection into value.
 */
package com.quatavio.game.yuewan.bean.searchFilterBean

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.searchFilter.SearchFilteringAdapter
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.TagLayout

/**
 * key-value
 */
open class SearchFilterKeyConditionBean : SearchFilterBean() {
    var value: String = ""
    var conditionCallback: ((adapter: SearchFilteringAdapter, position: Int, isCheck: Boolean) -> Unit)? = null
    var conditional: ArrayList<String> = arrayListOf()
    var warningStr: String = ""
    var position: Int = -1

    override fun onResetOrConfirm(isConfirm: Boolean) {
        // On confirm, the position is kept and read into value. For example, position 2 with
        // conditions a, b, c gives "c". On reset, both are cleared. The position must stay below
        // conditional.size.
        position = if (isConfirm) position else -1
        value = if (position >= 0) {
            conditional[position]
        } else {
            ""
        }
    }

    override fun getInputValue(): String? {
        // An empty value is returned as null, meaning no selection.
        return if (value.isNullOrEmpty()) null else value
    }

    override fun getSelectedPosition(): Int {
        return position
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, adapter: SearchFilteringAdapter) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.nameTV).text = name
        itemView.findViewById<TextView>(R.id.nameTV).visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.warningTV).text = warningStr
        itemView.findViewById<TextView>(R.id.warningTV).visibility = if (warningStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Old tags are removed so that rebinding does not duplicate them.
        itemView.findViewById<TagLayout>(R.id.conditions).removeAllViews()
        conditional.forEachIndexed { index, s ->
            val itemTv = LayoutInflater.from(itemView.context).inflate(getConditionItemLayout(), null, false) as CheckBox
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = WindowsUtil.dip2px(itemView.context, 5f)
            layoutParams.setMargins(margin, margin, margin, margin)
            itemTv.text = s
            // The checked state is set before the listener is attached, so restoring it fires no
            // callback.
            itemTv.isChecked = position == index
            if (itemTv.isChecked) {
                // Keeps the restored tag so that the next press can uncheck it.
                tv = itemTv
            }
            // The isPressed check ignores programmatic changes, such as unchecking the previous
            // tag below, so they do not reset position.
            itemTv.setOnCheckedChangeListener { buttonView, isChecked ->
                //只检测点击
                if (buttonView.isPressed) {
                    //先取消上一次的选中
                    if (tv != null) {
                        (tv as CheckBox).isChecked = false
                    }
                    if (isChecked) {
                        position = index
                        tv = itemTv
                    } else {
                        // Pressing the checked tag again clears the selection entirely.
                        position = -1
                        tv = null
                    }
                    conditionCallback?.invoke(adapter, index, isChecked)
                }
            }
            itemView.findViewById<TagLayout>(R.id.conditions).addView(itemTv, layoutParams)
        }
    }

    var tv: TextView? = null
    open fun getConditionItemLayout(): Int {
        return R.layout.item_search_filter_key_condition_tv
    }

    override fun getItemLayout(): Int {
        return R.layout.item_search_filter_key_condition
    }

    override fun getItemType(): Int {
        // Used as the key into layoutMap.
        return 2
    }

}
