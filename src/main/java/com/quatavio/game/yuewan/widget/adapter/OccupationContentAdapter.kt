/*
 * Renders a list of occupation options and marks the row at position type through the TextView's
 * selected state. Tapping an option reports its fieldName through clickCallback.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.DictionaryResp

class OccupationContentAdapter(data: MutableList<DictionaryResp>?) :
        BaseQuickAdapter<DictionaryResp, BaseViewHolder>(R.layout.item_occupation_content, data) {

    var type: Int = 0

    var clickCallback: ((value:String?) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: DictionaryResp?) {
        if (helper == null || item == null) return
        helper.itemView.findViewById<TextView>(R.id.item_occupation_content_tv).text = item.fieldName
        // This is assigned on every bind, true or false, so recycled rows drop an old selection.
        helper.itemView.findViewById<TextView>(R.id.item_occupation_content_tv).isSelected = type == helper.adapterPosition

       helper.itemView.findViewById<TextView>(R.id.item_occupation_content_tv)
                .setOnClickListener {
                    // Only the name is passed, and it may be null; the position is not reported
                    // and type is not changed here.
                    clickCallback?.invoke(item.fieldName)
                }

    }
}
