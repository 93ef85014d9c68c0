/*
 * Binds each FriendVo in the list to an item_my_attention row through BaseQuickAdapter. On every
 * bind, convert fills the row through bindInfo and then reattaches two tap listeners. Those
 * listeners pass the item and its current adapter position to clickCallback or clickItemCallback,
 * which the owning screen sets. bindInfo sets each optional label's visibility in both branches,
 * so a recycled row never keeps the text or visibility of the item it showed before.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.util.DistanceTransUtils

class MyAttentionAdapter(data: MutableList<FriendVo>?) :
    BaseQuickAdapter<FriendVo, BaseViewHolder>(R.layout.item_my_attention, data) {

    /**
     * Fired by taps on item_check_sc with the bound item and the position read at tap time. While
     * it is null, those taps do nothing.
     */
    var clickCallback: ((FriendVo, Int) -> Unit)? = null
    /**
     * Same arguments as clickCallback, but fired by taps on the rl_top container.
     */
    var clickItemCallback: ((FriendVo, Int) -> Unit)? = null

    /**
     * If either the holder or the item is null, the row is left exactly as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: FriendVo?) {
        helper?.let { holder ->
            item?.let { data ->
                val itemView = holder.itemView

                bindInfo(holder, data)

                // Listeners are replaced on every bind, so a recycled view never keeps a closure
                // over an earlier item.
                itemView.findViewById<TextView>(R.id.item_check_sc).setOnClickListener {
                    // adapterPosition is read when the tap happens, so it reflects inserts and
                    // removals made after binding. It can be RecyclerView.NO_POSITION once the
                    // holder is detached.
                    clickCallback?.invoke(data, holder.adapterPosition)
                }
                itemView.findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener {
                    clickItemCallback?.invoke(data, holder.adapterPosition)
                }
            }
        }
    }

    private fun bindInfo(holder: BaseViewHolder, data: FriendVo) {
        val itemView = holder.itemView
        // sex 2 uses ws_icon_man as both the placeholder and the error image. Every other value,
        // including 0, uses ws_icon_woman.
        val avatarOptions = if (data.sex == 2) {
            RequestOptions().centerCrop().placeholder(R.drawable.ws_icon_man)
                .error(R.drawable.ws_icon_man)
        } else {
            RequestOptions().centerCrop().placeholder(R.drawable.ws_icon_woman)
                .error(R.drawable.ws_icon_woman)
        }
        // The string template turns a null avatar into the text "null" rather than passing null to
        // Glide.
        val imgUrl = "${data.avatar}"
        Glide.with(itemView.context).load(imgUrl).apply(avatarOptions)
            .into(itemView.findViewById<ImageView>(R.id.item_attention_img))
        val tvName = itemView.findViewById<TextView>(R.id.item_attention_name)
        tvName.text = data.nickname

        itemView.findViewById<TextView>(R.id.item_check_sc).apply {
            // The toggle is selected only when attention is exactly 1.
            isSelected = data.attention == 1
        }
        val vipView = itemView.findViewById<ImageView>(R.id.male_vip_view)

        // auditStatus 3 makes the badge enabled and unselected, and 2 makes it enabled and
        // selected. Any other value disables it and leaves isSelected as it was.
        when{
            data.auditStatus == 3 -> {
                vipView.isEnabled = true
                vipView.isSelected = false
            }
            else -> {
                when(data.auditStatus){
                    2 -> {
                        vipView.isEnabled = true
                        vipView.isSelected = true
                    }
                    else -> {
                        vipView.isEnabled = false
                    }
                }
            }
        }

        itemView.findViewById<TextView>(R.id.item_attention_lab01).apply {
            // For example, age 25 with job "Designer" gives the year tag followed by "▪Designer",
            // and age 0 gives just "Designer". An age of 0 or less with a null or blank job hides
            // the label.
            if (data.age > 0 || !data.job.isNullOrBlank()) {
                visibility = View.VISIBLE
                text = "${
                    if (data.age > 0) {
                        String.format(
                            context.getString(R.string.thumb_up_list_tag_year),
                            data.age.toString()
                        )
                    } else {
                        ""
                    }
                }${
                    if (data.job.isNullOrBlank()) {
                        ""
                    } else {
                        if (data.age > 0) {
                            "▪${data.job}"
                        } else {
                            "${data.job}"
                        }
                    }
                }"
            } else {
                visibility = View.GONE
            }
        }
        itemView.findViewById<TextView>(R.id.item_attention_lab02).apply {
            // For example, height 170 and weight 60 give the height tag followed by "▪60kg", and
            // height 0 with weight 60 gives "60kg". If both are 0 or less, the label is hidden.
            if (data.height > 0 || data.weight > 0) {
                visibility = View.VISIBLE
                text = "${
                    if (data.height > 0) {
                        String.format(
                            context.getString(R.string.thumb_up_list_tag_height),
                            data.height
                        )
                    } else {
                        ""
                    }
                }${
                    if (data.weight > 0) {
                        if (data.height > 0) {
                            "▪${data.weight}kg"
                        } else {
                            "${data.weight}kg"
                        }
                    } else {
                        ""
                    }
                }"
            } else {
                visibility = View.GONE
            }
        }
        itemView.findViewById<TextView>(R.id.item_attention_lab03).apply {
            // A null or blank salary hides the label. Otherwise the value is inserted into the
            // thumb_up_list_tag_annual format.
            if (data.annualSalary.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text =
                    String.format(
                        context.getString(R.string.thumb_up_list_tag_annual),
                        "${data.annualSalary}"
                    )
            }
        }
        itemView.findViewById<TextView>(R.id.item_attention_line_state).apply {
            // A non-blank stealthVal is shown unchanged; a null or blank one hides the view.
            if (data.stealthVal.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = data.stealthVal
            }
        }
        itemView.findViewById<TextView>(R.id.item_attention_lab04).apply {
            // This label is always visible. The third argument is true only when hideDistance
            // equals 0.
            text = DistanceTransUtils.trans(context, data.distance, data.hideDistance == 0)
        }
    }
}
