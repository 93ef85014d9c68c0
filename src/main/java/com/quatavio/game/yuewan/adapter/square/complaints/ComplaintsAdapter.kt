/*
 * Lists dictionary entries as complaint options and highlights the one whose fieldName matches
 * chooseDicResp. Setting chooseDicResp redraws the whole list so the highlight moves.
 */
package com.quatavio.game.yuewan.adapter.square.complaints

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import kotlinx.android.synthetic.main.item_complaints.view.*

class ComplaintsAdapter : ArrayListAdapter<DictionaryResp>() {

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getDatas()[position]
        holder.itemView.run {
            // Rows match by fieldName, not by identity, so every entry with the chosen name is
            // highlighted. While chooseDicResp is null, no row is highlighted unless that row's
            // own fieldName is null.
            complaint_view.isSelected = item.fieldName == chooseDicResp?.fieldName
            complaint_view.text = item.fieldName
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_complaints, parent, false))
    }

    override fun isShowEmptyView(): Boolean = false

    var chooseDicResp: DictionaryResp? = null
        set(value) {
            field = value
            // A full refresh is needed because both the previously selected row and the newly
            // selected row must rebind.
            notifyDataSetChanged()
        }

}
