/*
 * Shows a list of remote images given as plain URL strings, with no empty-state view. Each URL
 * gets an image-processing query appended before it is loaded.
 */
package com.quatavio.game.yuewan.adapter.square

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.util.GlideUtils
import kotlinx.android.synthetic.main.item_square_image_adapter.view.*

class SquareImageAdapter : ArrayListAdapter<String>() {

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getDatas()[position]
        holder.itemView.run {
            // The suffix asks the image host for a copy scaled to fit inside 250x250 while keeping
            // its aspect ratio. It is added after a leading '?', so items are expected to be bare
            // URLs with no query string of their own.
            GlideUtils.loadImage(context, image_view, "$item?x-oss-process=image/resize,m_lfit,h_250,w_250")
            setOnClickListener { }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_square_image_adapter, parent, false))
    }

    override fun isShowEmptyView(): Boolean {
        return false
    }
}
