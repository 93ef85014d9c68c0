/*
 * Supplies one text tab per string in tabs to the Indicator widget, reusing a passed-in view when
 * there is one and inflating the tab layout otherwise.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.widget.indicator.Indicator

class IndicatorAdapter(context: Context) : Indicator.IndicatorAdapter() {

    private val layoutInflater: LayoutInflater= LayoutInflater.from(context)

    var tabs = arrayOf<String>()

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_txt_indicator_tab, parent, false)
        }
        // The layout root must be a TextView or this cast throws; the tag then carries the tab's
        // index on the view.
        val tabTextView = view as TextView?
        tabTextView!!.text = tabs[position]
        view!!.tag = position
        return view!!
    }
}
