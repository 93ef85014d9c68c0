/*
 * Adapts a list of strings to item_little_video_list rows for an AdapterView, keeping a ViewHolder
 * in each row's tag so a recycled row skips the icon lookup. Item ids are simply the positions.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.quatavio.game.yuewan.R

class LittleVideoListAdapter(private val context: Context, private val data: List<String>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_little_video_list, null)
            holder = ViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            // Only this method creates rows and it always tags them, so a recycled view handed
            // back carries a ViewHolder here.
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
         * Throws at construction if the layout lacks this id or the view is not an ImageView.
         */
        val icon: ImageView = view.findViewById<View>(R.id.item_little_video_list_icon)!! as ImageView
    }
}
