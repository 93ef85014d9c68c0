/*
 * Adapts a list of strings to item_music_list rows for an AdapterView, inflating a row only when
 * none is passed back for reuse and keeping its ViewHolder in the tag; item ids are the positions.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.quatavio.game.yuewan.R

class MusicListAdapter(private val context: Context, private val data: List<String>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, null)
            holder = ViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            // Every row this adapter makes is tagged on creation, so this cast holds for any
            // reused view it receives.
            holder = convertView.tag as ViewHolder
        }
        convertView.setOnClickListener {
        }
        return convertView
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(view: View) {
        /**
         * The !! and the cast make construction throw if the row lacks an ImageView with this id.
         */
        val icon: ImageView = view.findViewById<View>(R.id.item_music_list_icon)!! as ImageView
    }
}
