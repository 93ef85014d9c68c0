/*
 * Single-tap list of topics that shows each dictionary item's name and centre-cropped icon, then
 * hands the tapped item straight to the given listener without keeping a selection of its own.
 */
package com.quatavio.game.yuewan.adapter.broadcast

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.http.resp.DictionaryVo
import com.quatavio.game.yuewan.util.GlideUtils
import com.quatavio.game.yuewan.widget.dialog.DialogFactory

import kotlinx.android.synthetic.main.view_topic.view.*

class ChooseTopicAdapter(var chooseTopicListener:DialogFactory.OnChooseTopicListener) : ArrayListAdapter<DictionaryVo>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.view_topic,parent,false)
        return CommonViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        val holderView = holder.itemView
        holderView.label_view.text = data.fieldName
        // A missing icon is passed as an empty string rather than null.
        GlideUtils.loadCenterCropImages(holderView.context,holderView.icon_view,data.fieldIcon ?: "")
        // The listener is replaced on each bind, so it always reports the item currently bound to
        // this row.
        holderView.setOnClickListener {
            chooseTopicListener.onChoose(data)
        }
    }

    override fun isShowEmptyView(): Boolean {
        return false
    }
}
