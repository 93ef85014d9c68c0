/*
 * Renders MsgSysIncomeResp items in two layouts, chosen by whether the item has an avatar. Avatar
 * rows show the content, a timestamp and the avatar, and open the user's detail page on tap. Other
 * rows show a date and "title：content" with the title part coloured. The data list is held by
 * reference, and MessageIncomeActivity mutates it and notifies this adapter.
 */
package com.quatavio.game.yuewan.module.message

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hyphenate.util.DateUtils
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.http.resp.MsgSysIncomeResp
import com.quatavio.game.yuewan.util.ActivityJumper
import com.quatavio.game.yuewan.util.CacheManager
import java.util.Date

class MessageIncomeAdapter(private val context: Context, private val data: List<MsgSysIncomeResp>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * TYPE_MSG is 0 and cannot be changed from outside. TYPE_MONTH_REWARD is computed once, at
     * construction, as 1.
     */
    var TYPE_MSG = 0
        private set
    val TYPE_MONTH_REWARD = TYPE_MSG + 1

    /**
     * A bare holder with no cached views. Its binding looks each view up with findViewById.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        /**
         * Any view type other than TYPE_MONTH_REWARD gets item_msg.
         */
        if (viewType == TYPE_MONTH_REWARD) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_month_reward_msg, parent, false)
            return ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false)
            return CommonViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A non-blank avatar selects TYPE_MSG, which uses item_msg (avatar, opens the user) with a
        // CommonViewHolder. A null or blank avatar selects TYPE_MONTH_REWARD, which inflates
        // item_month_reward_msg with a plain ViewHolder.
        return if (data[position].avatar?.isNotBlank() == true) {
            TYPE_MSG
        } else {
            TYPE_MONTH_REWARD
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This local shadows the adapter's data list for the rest of the method.
        val data = data[position]

        // CommonViewHolder is created only for TYPE_MSG, so this branch serves rows with an
        // avatar.
        if (holder is CommonViewHolder) {
            val itemView = holder.itemView
            // Rows are recycled, so visibility and margin are set again on every bind.
            itemView.findViewById<TextView>(R.id.item_msg_time).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_msg_action).visibility = View.VISIBLE
            (itemView.findViewById<ImageView>(R.id.item_msg_icon).layoutParams
                    as RelativeLayout.LayoutParams).rightMargin =
                    itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_5)

            itemView.findViewById<TextView>(R.id.item_msg_title)
                .text = data.content

            // gmtCreated is taken as seconds and converted to the milliseconds Date expects. For
            // example, 90 becomes 90000.
            itemView.findViewById<TextView>(R.id.item_msg_sub_title).text =
                    DateUtils.getTimestampString(Date(data.gmtCreated * 1000))
            itemView.findViewById<TextView>(R.id.item_msg_sub_title).textSize = 12f

            // A cached sex of 1 picks ws_icon_man. Any other value picks ws_icon_woman, which
            // serves as both the loading placeholder and the error image.
            val defaultSrc = if (CacheManager.getCacheInstance().sex == 1) {
                R.drawable.ws_icon_man
            } else {
                R.drawable.ws_icon_woman
            }
            Glide.with(itemView.context)
                .load(data.avatar)
                .apply(RequestOptions().placeholder(defaultSrc).error(defaultSrc))
                .into(itemView.findViewById<ImageView>(R.id.item_msg_icon))
            // The listener is replaced on each bind, so a recycled view always opens the userId of
            // its current row.
            itemView.setOnClickListener {
                ActivityJumper.toUserDetailActivity(itemView.context, data.userId)
            }


        } else {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.item_msg_date_).text =
                    DateUtils.getTimestampString(Date(data.gmtCreated * 1000))
            // The span covers the title plus the full-width colon. For title "A" and content "B",
            // the text is "A：B" and the span is 0 to 2, so "A：" is coloured and "B" is not.
            val spannable = SpannableString(data.title+"："+data.content)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(itemView.context,R.color.color_F6AC1E))
            spannable.setSpan(colorSpan,0,data.title.length+1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            itemView.findViewById<TextView>(R.id.item_msg_content_).text =spannable
        }

    }
}
