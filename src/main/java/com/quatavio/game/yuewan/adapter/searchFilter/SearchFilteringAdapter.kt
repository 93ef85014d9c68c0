/*
 * Shows a nullable list of SearchFilterBean items in a RecyclerView; each bean's item type picks
 * the view that SearchFilterBean creates, and the bean then binds that view itself.
 */
package com.quatavio.game.yuewan.adapter.searchFilter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.ViewGroup

import com.quatavio.game.yuewan.bean.searchFilterBean.SearchFilterBean

import java.util.ArrayList

class SearchFilteringAdapter(private val context: Context, var data: ArrayList<SearchFilterBean>?) : RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
        return SearchFilterBean.onCreateViewHolder(viewGroup, type)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Keeps RecyclerView from reusing this holder for another position.
        viewHolder.setIsRecyclable(false)
        val bean = data!![position]
        bean.adapter = this
        bean.onBindViewHolder(viewHolder, this)
    }

    override fun getItemViewType(position: Int): Int {
        // This value reaches onCreateViewHolder as its type argument.
        return data!![position].getItemType()
    }
}
