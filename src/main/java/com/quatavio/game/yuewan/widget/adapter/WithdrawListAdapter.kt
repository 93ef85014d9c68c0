/*
 * Shows each cash withdrawal record as a row with its formatted creation time and applied amount.
 * A status label takes its text and color from withdrawStatus.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.WithdrawLogResp
import com.quatavio.game.yuewan.util.DateFormatUtil

class WithdrawListAdapter(data: MutableList<WithdrawLogResp>?) :
    BaseQuickAdapter<WithdrawLogResp, BaseViewHolder>(R.layout.item_withdraw_list, data) {

    override fun convert(helper: BaseViewHolder?, item: WithdrawLogResp?) {
        if (helper == null || item == null) return
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.item_withdraw_time).text = DateFormatUtil.timeToString(item.gmtCreated)
        itemView.findViewById<TextView>(R.id.item_withdraw_money).text = item.applyAmt
        // Status codes are strings: "1" shows in-progress in orange, "3" and "5" show passed in
        // green, and "2" and "4" show failed in the state color. Any other value, null included,
        // matches no branch and leaves the status view's text and color unchanged by this bind.
        when(item.withdrawStatus){
            "1" ->{
                itemView.findViewById<TextView>(R.id.item_withdraw_status).text = mContext.getString(R.string.withdraw_progress)
                itemView.findViewById<TextView>(R.id.item_withdraw_status).setTextColor(ContextCompat.getColor(mContext,R.color.color_FEAF27))
            }
            "3","5" ->{
                itemView.findViewById<TextView>(R.id.item_withdraw_status).text = mContext.getString(R.string.withdraw_pass)
                itemView.findViewById<TextView>(R.id.item_withdraw_status).setTextColor(ContextCompat.getColor(mContext,R.color.color_04D49A))
            }
            "2","4" ->{
                itemView.findViewById<TextView>(R.id.item_withdraw_status).text = mContext.getString(R.string.withdraw_fail)
                itemView.findViewById<TextView>(R.id.item_withdraw_status).setTextColor(ContextCompat.getColor(mContext,R.color.color_state))
            }
        }




    }
}
