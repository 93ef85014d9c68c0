/*
 * Binds each system message to a row showing its title, content and creation day. It reads the
 * list it is given by index, so rows reflect whatever the owning activity has put there at the
 * last notify.
 */
package com.quatavio.game.yuewan.module.message

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.MsgSysMowanResp
import java.text.SimpleDateFormat

/**
 * The list is held, not copied, and getItemCount follows its current size.
 */
class MessageSysAdapter(private val context: Context, private val data: List<MsgSysMowanResp>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_message_sys, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.message_sys_title).text = bean.title
        itemView.findViewById<TextView>(R.id.message_sys_sub_title).text = bean.content
        // Day pattern with dot separators, built with the device's default locale and time zone on
        // each bind.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")
        val textView = itemView.findViewById<TextView>(R.id.message_sys_time)
        // gmtCreated is treated as seconds and turned into milliseconds, so 1,000 becomes
        // 1,000,000.
        textView.text = dateFormat.format(bean.gmtCreated.toLong() * 1000)
    }
}
