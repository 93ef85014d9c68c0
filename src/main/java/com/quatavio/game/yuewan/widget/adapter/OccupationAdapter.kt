/*
 * Renders the left column of an occupation picker, showing each dictionary entry's fieldName. The
 * row whose position equals type gets a white background and a visible marker, and the others get
 * grey with the marker hidden. A tap passes the entry's children and its position to
 * clickCallback.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.DictionaryResp

class OccupationAdapter(data: MutableList<DictionaryResp>?) :
        BaseQuickAdapter<DictionaryResp, BaseViewHolder>(R.layout.item_occupation_left, data) {
    /**
     * Position of the highlighted row, 0 by default so the first row starts selected. The adapter
     * only reads it, so a caller must set it and rebind the rows to move the highlight.
     */
    var type: Int = 0

    var clickCallback: ((data: List<DictionaryResp>,index:Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: DictionaryResp?) {
        if (helper == null || item == null) return
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.item_occupation_left_tv).text = item.fieldName
        if (type == helper.adapterPosition) {
            itemView.findViewById<LinearLayout>(R.id.item_occupation_ll).setBackgroundColor(ContextCompat.getColor(mContext,android.R.color.white))
            itemView.findViewById<ImageView>(R.id.item_occupation_iv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_occupation_ll).setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_F0F0F0))
            itemView.findViewById<ImageView>(R.id.item_occupation_iv).visibility = View.INVISIBLE
        }
        helper.itemView.setOnClickListener {
            // A tap on an entry whose children are null does nothing, and clickCallback is not
            // called.
            item.children?.let{
                clickCallback?.invoke(it,helper.adapterPosition)
            }
        }
    }
}
