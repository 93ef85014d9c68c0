/*
 * Shows each coin withdrawal record in the same row layout as the cash withdrawal list, with its
 * formatted creation time and applied amount.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.UserWithdrawCoinLogVo
import com.quatavio.game.yuewan.util.DateFormatUtil

class WithdrawMowanCoinListAdapter(data: MutableList<UserWithdrawCoinLogVo>?) :
    BaseQuickAdapter<UserWithdrawCoinLogVo, BaseViewHolder>(R.layout.item_withdraw_list, data) {

    override fun convert(helper: BaseViewHolder?, item: UserWithdrawCoinLogVo?) {
        if (helper == null || item == null) return
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.item_withdraw_time).text = DateFormatUtil.timeToString(item.gmtCreated)
        itemView.findViewById<TextView>(R.id.item_withdraw_money).text = item.applyAmt


            // No status field is read here, so every row gets the passed text in green.
            // WithdrawListAdapter, by contrast, chooses the label from withdrawStatus.
            itemView.findViewById<TextView>(R.id.item_withdraw_status).text = mContext.getString(R.string.withdraw_pass)
            itemView.findViewById<TextView>(R.id.item_withdraw_status).setTextColor(ContextCompat.getColor(mContext,R.color.color_04D49A))



    }
}
