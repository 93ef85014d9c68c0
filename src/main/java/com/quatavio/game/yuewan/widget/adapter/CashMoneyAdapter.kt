/*
 * Binds wallet log entries into list rows. Each row shows the Glide-loaded avatar, an amount whose
 * sign and selected state follow the change type, a relative time built from the creation
 * timestamp, and a description picked by the change event code.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.text.Html
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.WalletLogBean
import com.quatavio.game.yuewan.util.SquareTimeTransUtil
import kotlinx.android.synthetic.main.item_cash_money.view.*

class CashMoneyAdapter(data: MutableList<WalletLogBean>?) : BaseQuickAdapter<WalletLogBean, BaseViewHolder>(R.layout.item_cash_money, data) {
    // A null holder skips binding; a null item still binds, with each field built through the
    // null-safe lookups below.
    override fun convert(helper: BaseViewHolder?, item: WalletLogBean?) {
        helper?.itemView?.apply {
            // The same drawable serves as the placeholder while the avatar loads and as the error
            // image when loading fails.
            val option = RequestOptions.placeholderOf(R.drawable.pic_mowan_b)
                    .error(R.drawable.pic_mowan_b)
            Glide.with(mContext)
                    .load(item?.avatar)
                    .apply(option)
                    .into(item_money_iv)

            // Only change type 2 marks the price view as selected; assigning on every bind also
            // clears a flag left over from a recycled row.
            item_money_price.isSelected = item?.changeType == "2"

            // Type 1 gets an explicit plus sign, so an amount of 5 reads "+5元"; all other types
            // show changeAmt as stored, so any minus sign must come from the value itself.
            item_money_price.text = if (item?.changeType == "1") {
                "+${item?.changeAmt}元"
            } else {
                "${item?.changeAmt}元"
            }

            // A missing creation time becomes 0L; that value and the current wall-clock millis go
            // to SquareTimeTransUtil, which builds the relative time label.
            item_money_time_tv.text = SquareTimeTransUtil.getTransStr(mContext, item?.gmtCreated?.toLong() ?: 0L, System.currentTimeMillis())

            // Nickname is escaped so it is shown literally inside the HTML templates
            val nickname = item?.spendUserNickname?.let { TextUtils.htmlEncode(it) }

            // Codes without a branch clear the name text, so a recycled row does not keep the
            // previous item's text; a null changeEvent leaves it untouched.
            item?.changeEvent?.apply {
                // Codes 2, 3, 5 to 8, 13, 14 and 16 format the escaped nickname into their string
                // resource and parse the result as HTML, so markup in the resource renders while
                // the name stays literal; the other listed codes use plain resource text.
                when (this) {
                    "1" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_01)
                    "2" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_02, nickname))
                    "3" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_03, nickname))
                    "4" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_04)
                    "5" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_05, nickname))
                    "6" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_06, nickname))
                    "7" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_07, nickname))
                    "8" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_08, nickname))
                    "9" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_09)
                    "10" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_10)
                    "13" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_13, nickname))
                    "14" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_14, nickname))
                    "15" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_15)
                    "16" -> item_money_name_tv.text = Html.fromHtml(mContext.getString(R.string.cash_view_16, nickname))
                    "17" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_17)
                    "18" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_18)
                    "19" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_19)
                    "26" -> item_money_name_tv.text = mContext.getString(R.string.cash_view_26)
                    else -> item_money_name_tv.text = ""
                }
            }
        }
    }
}
