/*
 * Shows reward-log records in item_income_detail rows and reports taps on a row's top section
 * through clickItemCallback. convert skips null holders or items, fills the row through bindInfo,
 * then attaches the click listener. The amount depends on a "key_find_type" extra read from the
 * hosting Activity's intent, so the adapter's context must be an Activity or the cast throws.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.RewardLogVoResp

class IncomeDetailsAdapter(data: MutableList<RewardLogVoResp>?) :
        BaseQuickAdapter<RewardLogVoResp, BaseViewHolder>(R.layout.item_income_detail, data) {

    /**
     * Read at tap time, so it can be set after rows are bound; while null, taps do nothing.
     */
    var clickItemCallback: ((RewardLogVoResp, pos: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: RewardLogVoResp?) {
        val itemView = helper?.itemView ?: return
        item ?: return

        bindInfo(helper, item)
        itemView.findViewById<LinearLayout>(R.id.rl_top).setOnClickListener {
            // adapterPosition is read when the tap happens, so it reflects moves since binding,
            // and it can be RecyclerView.NO_POSITION for an item already removed.
            clickItemCallback?.invoke(item, helper.adapterPosition)
        }
    }


    private fun bindInfo(helper: BaseViewHolder, data: RewardLogVoResp) {
        helper.itemView.run {
            findViewById<TextView>(R.id.mine_invite_type).text = context
                    .getString(R.string.mine_invite_type, getRewardType(data.rewardType))
            findViewById<TextView>(R.id.mine_invite_time).text = context
                    .getString(R.string.mine_invite_time, data.gmtCreated)
            findViewById<TextView>(R.id.mine_invite_order).text = context
                    .getString(R.string.mine_invite_order, data.id)
            findViewById<TextView>(R.id.mine_invite_origin).text = context
                    .getString(R.string.mine_invite_origin, data.nickName.toString())
            findViewById<TextView>(R.id.mine_invite_amounts).text = getReward(data)
            // status 0: reward not cashed out yet
            if (data.rewardStatus == 0) {
                findViewById<TextView>(R.id.mine_invite_cash_out).text = context
                        .getString(R.string.mine_invite_not_cash_out)
                findViewById<TextView>(R.id.mine_invite_cash_out)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                findViewById<TextView>(R.id.mine_invite_cash_out)
                        .setBackgroundResource(R.drawable.shape_cash_out_not_bg)
            } else {
                findViewById<TextView>(R.id.mine_invite_cash_out).text = context
                        .getString(R.string.mine_invite_cash_out)
                findViewById<TextView>(R.id.mine_invite_cash_out)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_FEAB2C))
                findViewById<TextView>(R.id.mine_invite_cash_out)
                        .setBackgroundResource(R.drawable.shape_cash_out_bg)
            }

        }
    }

    fun getRewardType(rewardType: Int?): String {
        val arr = mContext.resources.getStringArray(R.array.income_details_rebates)

        // rewardType is one-based: with a three-entry array, 2 returns arr[1], while 0, 4 or null
        // fall outside the range and give an empty string.
        return if (rewardType in (1..arr.size)) {
            arr[rewardType!! - 1]
        } else
            ""
    }

    fun getReward(data: RewardLogVoResp): String {
        // The extra is read on every call. A value of "1" shows rewardBalance with the plain
        // template, and any other value or a missing extra shows rewardCoin with the coin
        // template.
        val keyFindType: String? = (mContext as Activity).intent
                .getStringExtra("key_find_type")
        return  if (keyFindType == "1"){
            mContext.getString(R.string.mine_invite_amounts,data.rewardBalance.toString())
        }else {
            mContext.getString(R.string.mine_invite_amounts_mowanbi,data.rewardCoin.toString())
        }
    }

}
