/*
 * Binds each reward log entry to a row of the invite detail list. bindInfo fills in the type,
 * creation time, amount and cash-out badge, and convert also sends taps on the top layout to
 * clickItemCallback. getRewardType turns a 1-based reward type into a label from the
 * income_details_rebates array. getReward picks between a formatted money balance and a coin
 * amount.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.RewardLogVoResp
import com.quatavio.game.yuewan.util.FormatUtil

class MyInviteDetailAdapter(data: MutableList<RewardLogVoResp>?) :
        BaseQuickAdapter<RewardLogVoResp, BaseViewHolder>(R.layout.item_my_invite_detail, data) {

    var clickItemCallback: ((data: RewardLogVoResp, index: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: RewardLogVoResp?) {
        if (helper == null || item == null) return
        val itemView = helper.itemView
        bindInfo(helper, item)
        itemView.findViewById<LinearLayout>(R.id.rl_top)
                .setOnClickListener {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // stays correct after items shift. It can be NO_POSITION (-1) if the row is
                    // being removed.
                    clickItemCallback?.invoke(item, helper.adapterPosition)
                }
    }

    private fun bindInfo(holder: BaseViewHolder, data: RewardLogVoResp) {
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.mine_invite_type).text = itemView.context.getString(R.string.mine_invite_type, getRewardType(data.rewardType))
        itemView.findViewById<TextView>(R.id.mine_invite_time).text = itemView.context.getString(R.string.mine_invite_time, data.gmtCreated.toString())
        itemView.findViewById<TextView>(R.id.mine_invite_amounts).text = getReward(data)
        // Any rewardStatus other than 0 gets the cashed-out text, orange color and background,
        // while 0 gets the grey not-cashed-out style. Both branches set all three properties, so a
        // recycled row never keeps the other state's look.
        if (data.rewardStatus != 0) {
            itemView.findViewById<TextView>(R.id.mine_invite_cash_out).text = itemView.context.getString(R.string.mine_invite_cash_out)
            itemView.findViewById<TextView>(R.id.mine_invite_cash_out)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_FEAB2C))
            itemView.findViewById<TextView>(R.id.mine_invite_cash_out)
                    .setBackgroundResource(R.drawable.shape_cash_out_bg)
        } else {
            itemView.findViewById<TextView>(R.id.mine_invite_cash_out).text = itemView.context.getString(R.string.mine_invite_not_cash_out)
            itemView.findViewById<TextView>(R.id.mine_invite_cash_out)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
            itemView.findViewById<TextView>(R.id.mine_invite_cash_out)
                .setBackgroundResource(R.drawable.shape_cash_out_not_bg)
        }


    }

    /**
     * Type 1 reads element 0, and with a three-entry array type 3 reads element 2. Null, 0,
     * negative values and 4 or more return an empty string.
     */
    fun getRewardType(rewardType: Int?): String {
        val rewardTypes = mContext.resources.getStringArray(R.array.income_details_rebates)
        rewardType?.let {
            if (it >= 1 && it <= rewardTypes.size) {
                return rewardTypes[it - 1]
            }
        }
        return ""
    }

    /**
     * The balance is shown only when it is non-null and above zero; for example, 1.5 is formatted
     * by FormatUtil.getDoubleFormat. A null or 0.0 balance falls back to the coin text built from
     * rewardCoin.
     */
    fun getReward(data:RewardLogVoResp):String{
        return if (data.rewardBalance != null && data.rewardBalance!! > 0) {
            mContext.getString(R.string.mine_invite_amounts, FormatUtil.getDoubleFormat(data.rewardBalance))

        } else {
            mContext.getString(R.string.mine_invite_amounts_mowanbi,data.rewardCoin)
        }

    }



}
