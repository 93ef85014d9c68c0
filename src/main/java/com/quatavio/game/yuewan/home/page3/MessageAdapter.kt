/*
 * Shows one list row per string in data, built from the item_msg layout. Tapping any row opens
 * ChatActivity with the same fixed "userId" extra, whatever its position.
 */
package com.quatavio.game.yuewan.home.page3

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.module.chat.ChatActivity

class MessageAdapter(private val context: Context, private val data: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's root take its layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each bind replaces the listener on a recycled row. It starts the activity from the
        // clicked view's own context.
        holder.itemView.setOnClickListener {
            it.context.startActivity(Intent(it.context, ChatActivity::class.java).putExtra("userId", "49"))
        }
    }

    /**
     * Keeps no view references, so rows are reached only through itemView.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
