/*
 * Binds each FriendVo to an item_my_invite row, filling the same profile fields as a card and
 * adding a reward count. On each bind, convert calls bindInfo and then sets one listener on
 * rl_top. That listener forwards the item and its tap-time adapter position to clickItemCallback.
 * Every optional label gets its visibility set in both branches, so recycled rows show only the
 * current item's data.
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

class MyInviteAdapter(data: MutableList<FriendVo>?) :
    BaseQuickAdapter<FriendVo, BaseViewHolder>(R.layout.item_my_invite, data) {

    /**
     * Fired by taps on rl_top with the bound item and the position read at tap time. While it is
     * null, taps are ignored.
     */
    var clickItemCallback: ((FriendVo, Int) -> Unit)? = null

    /**
     * A null holder or item skips binding entirely and leaves the previous content in place.
     */
    override fun convert(helper: BaseViewHolder?, item: FriendVo?) {
        helper?.let { holder ->
            item?.let { data ->
                val itemView = holder.itemView

                bindInfo(holder, data)

                // The listener is reset on each bind, so it always refers to the item currently
                // shown.
                itemView.findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener {
                    // adapterPosition may be RecyclerView.NO_POSITION if the holder has been
                    // detached by the time of the tap.
                    clickItemCallback?.invoke(data, holder.adapterPosition)
                }
            }
        }
    }

    private fun bindInfo(holder: BaseViewHolder, data: FriendVo) {
        val itemView = holder.itemView
        // sex 2 uses ws_icon_man for both placeholder and error. Every other value uses
        // ws_icon_woman.
        val avatarOptions = if (data.sex == 2) {
            RequestOptions().centerCrop().placeholder(R.drawable.ws_icon_man)
                .error(R.drawable.ws_icon_man)
        } else {
            RequestOptions().centerCrop().placeholder(R.drawable.ws_icon_woman)
                .error(R.drawable.ws_icon_woman)
        }
        itemView.findViewById<TextView>(R.id.item_check_sc).apply {
            // rewardQty is turned into a string before it fills mine_invite_count.
            text = context.getString(R.string.mine_invite_count, "${data.rewardQty}")
        }
        // A null avatar becomes the literal text "null" through the template.
        val imgUrl = "${data.avatar}"
        Glide.with(itemView.context).load(imgUrl).apply(avatarOptions)
            .into(itemView.findViewById<ImageView>(R.id.item_attention_img))
        val tvName = itemView.findViewById<TextView>(R.id.item_attention_name)
        tvName.text = data.nickname
        val vipView = itemView.findViewById<ImageView>(R.id.male_vip_view)
        // auditStatus 3 gives enabled and unselected, and 2 gives enabled and selected. Any other
        // value disables the badge without touching isSelected.
        when {
            data.auditStatus == 3 -> {
                vipView.isEnabled = true
                vipView.isSelected = false
            }
            else -> {
                when (data.auditStatus) {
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
        // After its state is set, the badge is hidden in every row.
        vipView.visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_attention_lab01).apply {
            // For example, age 30 with job "Chef" gives the year tag followed by "▪Chef", and age
            // 0 gives "Chef". If age is 0 or less and the job is null or blank, the label is gone.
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
            // For example, height 165 and weight 0 give only the height tag, and height 0 with
            // weight 55 gives "55kg". If neither is positive, the label is hidden.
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
            // The salary is shown only when it is not null or blank, inserted into the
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
            // stealthVal is shown as given, or the view is hidden when it is null or blank.
            if (data.stealthVal.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = data.stealthVal
            }
        }
        itemView.findViewById<TextView>(R.id.item_attention_lab04).apply {
            // Always visible. The final argument is true only when hideDistance is 0.
            text = DistanceTransUtils.trans(context, data.distance, data.hideDistance == 0)
        }
    }
}
