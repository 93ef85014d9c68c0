/*
 * Binds each coin-log record to an item_cash_money row. For each row, convert loads the avatar
 * with Glide and writes a signed amount and a time text. It then picks a description from
 * changeEvent, filling HTML templates with the escaped nickname where the event names another
 * user. The avatar, amount, time and description are set on every bind, so a recycled row never
 * keeps the previous record's values.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.CoinLogVo
import com.quatavio.game.yuewan.util.SquareTimeTransUtil

class CashMoneyCoinAdapter(data:MutableList<CoinLogVo>?) :BaseQuickAdapter<CoinLogVo, BaseViewHolder>
    (R.layout.item_cash_money,data){

    /**
     * A null holder skips the whole bind, but a null item still binds: the amount reads null
     * before the unit and the description is empty.
     */
    override fun convert(helper: BaseViewHolder?, item: CoinLogVo?) {
        helper?.itemView?.let {
            // The same drawable serves as placeholder and error image, so it shows while the
            // avatar loads and stays if the load fails.
            Glide.with(mContext).load(item?.avatar)
                .apply(
                    RequestOptions.placeholderOf(R.drawable.pic_mowan_b)
                .error(R.drawable.pic_mowan_b))
                .into(it.findViewById<ImageView>(R.id.item_money_iv))

            // Selected is true only for change type "2" and false for every other value, so the
            // state is reset on each bind.
            it.findViewById<TextView>(R.id.item_money_price).isSelected = item?.changeType == "2"

            // Only type "1" gets a prefix; every other type prints changeAmt unchanged, so this
            // code adds no minus sign.
            if(item?.changeType == "1"){
                it.findViewById<TextView>(R.id.item_money_price).text = "+" + item?.changeAmt + "陌玩币"
            }else{
                // A null changeAmt prints as the text null before the unit.
                it.findViewById<TextView>(R.id.item_money_price).text = (item?.changeAmt?:"null") + "陌玩币"
            }

            // A missing gmtCreated becomes 0; that value and System.currentTimeMillis() go to
            // SquareTimeTransUtil, whose result is shown.
            it.findViewById<TextView>(R.id.item_money_time_tv).text = SquareTimeTransUtil.getTransStr(mContext,item?.gmtCreated?.toLong()?:0,System.currentTimeMillis())
            // The nickname is escaped so the templates show it as it is written.
            val nickname = item?.spendUserNickname?.let { TextUtils.htmlEncode(it) }
            // Events not listed here (for example 11 or 12), and a null event, clear the text, so a
            // recycled view does not keep its previous row's.
            when(item?.changeEvent){
                "1" -> {
                    // Events 1, 4, 9, 10, 15, 17 and 26 use plain strings. The others format a
                    // template with the nickname and parse it with Html.fromHtml, so the
                    // template's markup is rendered while the escaped name stays literal text.
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_01)
                }
                "2" -> {
                    // With a null nickname, the formatted template holds the word null where the
                    // name would be, because string formatting prints null arguments that way.
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_02,nickname))
                }
                "3" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_03,nickname))
                }
                "4" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_04)
                }
                "5" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_05,nickname))
                }
                "6" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_06,nickname))
                }
                "7" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_07,nickname))
                }
                "8" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_08,nickname))
                }
                "9" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_09)
                }
                "10" ->  {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_coin_10)
                }
                "13" ->{
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_13,nickname))
                }
                "14" ->{
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_14,nickname))
                }

                "15" ->{
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_15)
                }
                "16" ->{
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = Html.fromHtml(mContext.getString(R.string.cash_view_16,nickname))
                }
                "17" ->{
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_17)
                }
                "26" -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = mContext.getString(R.string.cash_view_coin_26)
                }
                else -> {
                    it.findViewById<TextView>(R.id.item_money_name_tv).text = ""
                }
            }
        }
    }
}
