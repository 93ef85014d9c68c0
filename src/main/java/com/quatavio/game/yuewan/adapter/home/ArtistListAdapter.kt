/*
 * Binds a list of followed users into rows, each showing an avatar, a badge, an online tag, a
 * nickname, up to three tags and a follow toggle, with a custom empty view when there are no
 * items. Tapping the toggle does not change any state; it only reports the position and uniqueId
 * to the listener. Once the host's request succeeds, it calls one of the attentionActionSuccess
 * overloads, which flips isAttention and redraws that row. Because the flag is flipped rather than
 * set, each success must be reported exactly once.
 */
package com.quatavio.game.yuewan.adapter.home

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.bean.AttentionListBean

class ArtistListAdapter : ArrayListAdapter<AttentionListBean>() {

    /**
     * Renames the generated Java setter so it does not clash with the explicit
     * setOnAttentionActionListener below, which would otherwise have the same JVM signature.
     */
    @set:JvmName("onAttentionAction")

    var onAttentionActionListener: OnAttentionActionListener? = null

    fun setOnAttentionActionListener(listener: OnAttentionActionListener?) { onAttentionActionListener = listener }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = getDatas()[position]
        handleArtistInfo(holder as ArtistHolder, bean, position);
    }

    /**
     * The position must still refer to the row that was tapped. If the list changed after the
     * click, a different item is toggled.
     */
    fun attentionActionSuccess(position: Int) {
        val bean = getDatas()[position]
        bean.isAttention = !bean.isAttention
        notifyItemChanged(position)
    }

    /**
     * Looks up the row by uniqueId, so it still works after positions shift. Only the first match
     * is toggled. A null id, an empty list or no match leaves everything unchanged.
     */
    fun attentionActionSuccess(userId: String?) {
        if (userId == null) return
        if (getDatas().isEmpty()) return

        val size = getDatas().size
        run {
            var index = 0
            while (index < size) {
                val userInfoBean = getDatas()[index]
                if (userInfoBean.uniqueId == userId) {
                    userInfoBean.isAttention = !userInfoBean.isAttention
                    notifyItemChanged(index)
                    break
                }
                index++
            }
        }
    }

    private fun handleArtistInfo(viewHolder: ArtistHolder, bean: AttentionListBean, position: Int) {
        val itemView = viewHolder.itemView

        // Gender 1 uses the woman icon and any other value uses the man icon, both as the
        // placeholder and as the error image.
        val defaultDrawableID = if (bean.gender == 1) R.drawable.ws_icon_woman else R.drawable.ws_icon_man
        val requestOptions = RequestOptions()
                .centerCrop()
                .placeholder(defaultDrawableID)
                .error(defaultDrawableID)
        Glide.with(itemView.context)
                .load("${bean.headerUrl}")
                .apply(requestOptions)
                .into(itemView.findViewById(R.id.male_image_view))

        //查找vip View禁用
        itemView.findViewById<ImageView>(R.id.male_vip_view).visibility = View.VISIBLE
        // A VIP is enabled and unselected. A non-VIP identified user is enabled and selected.
        // Anyone else is disabled, and is hidden entirely only when gender is 1.
        if (bean.isVip) {
            itemView.findViewById<ImageView>(R.id.male_vip_view).isEnabled = true
            itemView.findViewById<ImageView>(R.id.male_vip_view).isSelected = false
        } else {
            if (bean.isIdentify) {
                itemView.findViewById<ImageView>(R.id.male_vip_view).isEnabled = true
                itemView.findViewById<ImageView>(R.id.male_vip_view).isSelected = true
            } else {
                itemView.findViewById<ImageView>(R.id.male_vip_view).isEnabled = false
                if (bean.gender == 1) {
                    itemView.findViewById<ImageView>(R.id.male_vip_view).visibility = View.GONE
                }
            }
        }

        //在线状态
        itemView.findViewById<TextView>(R.id.online_tag_view).visibility = if (bean.stealthVal.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.online_tag_view).text = bean.stealthVal

        // The green style is used only when the text equals the online string resource exactly.
        // Any other status is shown in grey.
        if (bean.stealthVal == itemView.resources.getString(R.string.online)) {
            itemView.findViewById<TextView>(R.id.online_tag_view).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_6CC497))
            itemView.findViewById<TextView>(R.id.online_tag_view).setBackgroundResource(R.drawable.so_r10_e5ffef)
        }else{
            itemView.findViewById<TextView>(R.id.online_tag_view).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_666666))
            itemView.findViewById<TextView>(R.id.online_tag_view).setBackgroundResource(R.drawable.so_r10_ededed)
        }

        //昵称
        itemView.findViewById<TextView>(R.id.male_nick_view).text = bean.nickName

        //标签
        if (bean.tags.size > 0 && !bean.tags[0].isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.male_tag1_view).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.male_tag1_view).text = bean.tags[0]
        } else {
            itemView.findViewById<TextView>(R.id.male_tag1_view).visibility = View.GONE
        }
        if (bean.tags.size > 1 && !bean.tags[1].isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.male_tag2_view).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.male_tag2_view).text = bean.tags[1]
        } else {
            itemView.findViewById<TextView>(R.id.male_tag2_view).visibility = View.GONE
        }
        if (bean.tags.size > 2 && !bean.tags[2].isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.male_tag3_view).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.male_tag3_view).text = bean.tags[2]
        } else {
            itemView.findViewById<TextView>(R.id.male_tag3_view).visibility = View.GONE
        }

        // The selected state mirrors isAttention, so the toggle's look follows the follow state.
        itemView.findViewById<LinearLayout>(R.id.male_attention_view).isSelected = bean.isAttention

        /**
         * 关注
         */
        itemView.findViewById<LinearLayout>(R.id.male_attention_view).setOnClickListener(object : View.OnClickListener {
            // The bean and position are captured at bind time. With no listener set, the tap is
            // ignored. A null uniqueId throws here on tap.
            override fun onClick(v: View) {
                if (bean.isAttention) {
                    onAttentionActionListener?.onAttentionCancel(position, bean.uniqueId!!)
                }else{
                    onAttentionActionListener?.onAttention(position, bean.uniqueId!!)
                }
            }
        })
    }


    /**
     * Swaps in a follow-specific icon and text, and hides the empty view's action button.
     */
    override fun onRenderEmptyView(holder: EmptyViewHolder) {
        super.onRenderEmptyView(holder)
        holder.itemView.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dt_icon, 0, 0)
        holder.itemView.findViewById<TextView>(R.id.view_empty_tv).setText(R.string.label_no_attention)
        holder.itemView.findViewById<TextView>(R.id.view_empty_action).visibility = View.GONE

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_artist_list, parent, false)
        return ArtistHolder(itemView)
    }

    override fun getItemViewHolderType(position: Int, itemSize: Int): Int {
        // With no items, every position maps to the empty-view type. Otherwise the base class
        // chooses the type.
        if (itemSize == 0) {
            return TYPE_EMPTY_DATA_ITEM
        }
        return super.getItemViewHolderType(position, itemSize)
    }

    override fun isShowEmptyView(): Boolean {
        return true
    }

    /**
     * The holder keeps no view references, so every bind looks views up again with findViewById.
     */
    private class ArtistHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Both callbacks receive the position and id that were current when the row was last bound.
     */
    interface OnAttentionActionListener {
        fun onAttention(position: Int, uniqueId :String)
        fun onAttentionCancel(position: Int, uniqueId :String)
    }
}
