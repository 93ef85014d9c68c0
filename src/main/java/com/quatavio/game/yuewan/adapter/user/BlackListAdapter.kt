/*
 * Binds each blocked-user row, loading the avatar with Glide and showing the nickname, and reports
 * row taps through clickCallback. convert runs for each row and skips null items, then bindInfo
 * fills the views.
 */
package com.quatavio.game.yuewan.adapter.user

import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.FriendListResp

import de.hdodenhof.circleimageview.CircleImageView

class BlackListAdapter(data: MutableList<FriendListResp>?) : BaseQuickAdapter<FriendListResp, BaseViewHolder>(R.layout.item_black_list, data) {

    /**
     * Set by the screen; receives the tapped item and its adapter position, and taps do nothing
     * while it is null.
     */
    var clickCallback: ((item: FriendListResp, position: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: FriendListResp?) {
        if (item != null) helper?.itemView?.let {
            bindInfo(it, item)
            // The position is read when the tap happens, not when the row is bound, so it matches
            // the row's current place.
            it.setOnClickListener { clickCallback?.invoke(item, helper.adapterPosition) }
        }
    }

    private fun bindInfo(itemView: View, item: FriendListResp) {
        val options = RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
        Glide.with(mContext)
                .load(item.avatar)
                .apply(options)
                .into(itemView.findViewById<CircleImageView>(R.id.item_black_avatar_civ))


        itemView.findViewById<TextView>(R.id.item_black_name_tv).text = item.nickname

    }

}
