/*
 * Fills each item_expenditure row from a payment-log record. It shows the paid amount with a minus
 * sign and a unit chosen by payment type, the payment method label, the SquareTimeTransUtil time
 * text, and a description chosen by spendType. Templates that mention another user get the
 * HTML-escaped nickname and are parsed with Html.fromHtml.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.PayLogResp
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.util.SquareTimeTransUtil

class ExpenditureAdapter(data:MutableList<PayLogResp>?): BaseQuickAdapter<PayLogResp, BaseViewHolder>
    (R.layout.item_expenditure,data) {

    override fun convert(helper: BaseViewHolder?, item: PayLogResp?) {
        helper?.itemView?.apply {
            // Payment type "5" passes paidAmt through FormatUtil.getIntFormat and gets the coin
            // suffix. Any other type shows paidAmt as received, with the yuan suffix.
            if (item?.paymentType == "5") {
                findViewById<TextView>(R.id.item_money_tv).text = "-" + FormatUtil.
                getIntFormat(item?.paidAmt) + "陌玩币"
            } else {
                findViewById<TextView>(R.id.item_money_tv).text = "-" + item?.paidAmt + "元"
            }
            // paymentTypeCn is assigned directly, so a null value leaves the label empty.
            findViewById<TextView>(R.id.item_pay_way_tv).text = item?.paymentTypeCn
            findViewById<TextView>(R.id.item_time_tv).text = SquareTimeTransUtil.getTransStr(mContext,
                    item?.gmtCreated?.toLong()?:0,System.currentTimeMillis())
            // The nickname is escaped so the templates show it as it is written.
            val nickname = item?.spendUserNickname?.let { TextUtils.htmlEncode(it) }
            // Only spendType values "1" to "9" set item_payment_type. Any other value, including
            // null, leaves the text the view already held.
            when(item?.spendType){
                "1" -> findViewById<TextView>(R.id.item_payment_type).text = mContext.getString(R.string.cash_view_01)
                "2" -> findViewById<TextView>(R.id.item_payment_type).text = Html.fromHtml(mContext.getString(R.string.cash_spend_type_02,
                        nickname))
                "3" -> findViewById<TextView>(R.id.item_payment_type).text = Html.fromHtml(mContext.getString(R.string.cash_spend_type_03,
                        nickname))
                "4"-> findViewById<TextView>(R.id.item_payment_type).text = Html.fromHtml(mContext.getString(R.string.cash_spend_type_04,
                        nickname))
                "5" -> findViewById<TextView>(R.id.item_payment_type).text = mContext.getString(R.string.cash_view_09)
                "6"-> findViewById<TextView>(R.id.item_payment_type).text = Html.fromHtml(mContext.getString(R.string.cash_spend_type_06,
                        nickname))
                "7" -> findViewById<TextView>(R.id.item_payment_type).text = Html.fromHtml(mContext.getString(R.string.cash_spend_type_07,
                        nickname))
                "8" -> findViewById<TextView>(R.id.item_payment_type).text = mContext.getString(R.string.cash_spend_type_08)
                "9" -> findViewById<TextView>(R.id.item_payment_type).text = Html.fromHtml(mContext.getString(R.string.cash_spend_type_09,
                        nickname))
            }
        }
    }

}
