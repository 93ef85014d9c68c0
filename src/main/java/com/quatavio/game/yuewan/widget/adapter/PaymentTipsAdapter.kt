/*
 * Lists payment types by their Chinese name and tracks one chosen row in selectIndex. A tap
 * records the row's index, notifies onItemClickListener and redraws every row. After that, the
 * chosen name shows light grey and the rest dark.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.PaymentTypeVo

class PaymentTipsAdapter(data: MutableList<PaymentTypeVo>?) : BaseQuickAdapter<PaymentTypeVo, BaseViewHolder>(R.layout.item_vip_payment, data) {

    var onItemClickListener: ((item: PaymentTypeVo) -> Unit)? = null

    /**
     * -1 means nothing is chosen, so every row starts dark.
     */
    var selectIndex:Int = -1

   override fun convert(helper: BaseViewHolder?, item: PaymentTypeVo?) {
       if (helper == null || item == null) return
       val itemView = helper.itemView
       // The index comes from the item's first match in data, not from the holder position.
       bindInfo(itemView,item,data.indexOf(item))
    }

    private fun bindInfo(itemView: View,item:PaymentTypeVo,index:Int){

        itemView.findViewById<TextView>(R.id.paymentNameTv).text = item.paymentTypeCn

        itemView.findViewById<TextView>(R.id.paymentNameTv)
            .setTextColor(ContextCompat.getColor(mContext,if (selectIndex == index) R.color.color_B3B3B3 else R.color.color_333333))

        itemView.setOnClickListener{
            selectIndex = index
            onItemClickListener?.invoke(item)
            notifyDataSetChanged()
        }
    }
}
