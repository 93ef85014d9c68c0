/*
 * Binds coin options into item_mowan_invest rows through BaseQuickAdapter. convert passes each
 * non-null row and item to bindInfo, which fills the count and prices and wires the current-price
 * label to record selectIndex and call onItemClickListener.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.MwCoinConfigVo

/**
 * @Description: 陌玩-投资
 */
class MowanInvestAdapter( data: MutableList<MwCoinConfigVo>?) : BaseQuickAdapter<MwCoinConfigVo, BaseViewHolder>(R.layout.item_mowan_invest, data) {
    /**
     * Stays -1 until a price label is tapped, then holds the row position of the last tap.
     */
    var selectIndex = -1

    // 自定义点击事件
    var onItemClickListener: ((MwCoinConfigVo) -> Unit)? = null
    override fun convert(helper: BaseViewHolder?, item: MwCoinConfigVo?) {
        var itemView: View? = null
        if (helper != null) {
            itemView = helper.itemView
        }
        if (itemView != null && item != null) {
            // The position comes from indexOf, which matches by equals, so entries that are equal
            // to each other all get the index of the first match.
            bindInfo(itemView, item, data.indexOf(item))
        }
    }


    private fun bindInfo(itemView: View, item: MwCoinConfigVo, position: Int) {
        itemView.findViewById<TextView>(R.id.mowanCountTv).setText(item.coinNum)
        // Without an original price the struck-through label is hidden, so the row shows only the
        // current price.
        if (!TextUtils.isEmpty(item.originalPrice)) {
            itemView.findViewById<TextView>(R.id.priceTv).setText(item.originalPrice)
            itemView.findViewById<TextView>(R.id.priceTv).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.priceTv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.priceTv).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.rebatePriceTv).setText(item.currentPrice)

        itemView.findViewById<TextView>(R.id.rebatePriceTv).setOnClickListener {
            this.selectIndex = position
            onItemClickListener?.invoke(item)
        }
    }
}
