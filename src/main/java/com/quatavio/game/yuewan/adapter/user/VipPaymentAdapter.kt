/*
 * Presents payment methods as a single-choice list in which the chosen row shows the pay_choose
 * icon at its right and the others show pay_choose_a. A tap moves selectIndex, stores the method's
 * paymentType in CacheManager when it has one, and redraws all rows; selectItem returns the
 * current choice.
 */
package com.quatavio.game.yuewan.adapter.user

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.PaymentTypeVo
import com.quatavio.game.yuewan.util.CacheManager

class VipPaymentAdapter(data: MutableList<PaymentTypeVo>?) : BaseQuickAdapter<PaymentTypeVo, BaseViewHolder>(R.layout.item_vip_payment, data) {


    var selectIndex = 0

    override fun convert(helper: BaseViewHolder?, item: PaymentTypeVo?) {
        helper?.itemView?.let {
            if (item != null)
                bindInfo(it, item, data.indexOf(item))
        }
    }

    private fun bindInfo(itemView: View, item: PaymentTypeVo, position: Int) {
        itemView.findViewById<TextView>(R.id.paymentNameTv).text = item.paymentTypeCn
        val drawable = if (selectIndex == position)
            R.drawable.pay_choose
        else
            R.drawable.pay_choose_a

        itemView.findViewById<TextView>(R.id.paymentNameTv).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)

        // notifyDataSetChanged must follow so the old row switches back to the unselected icon.
        itemView.setOnClickListener {
            selectIndex = position
            item.paymentType?.let {
                CacheManager.cacheInstance.setPayWay(item.paymentType!!)
            }
            notifyDataSetChanged()
        }
    }


    fun selectItem(): PaymentTypeVo? {
        // Null when there are no payment methods; otherwise the entry at selectIndex.
        if (data.isEmpty()) return null
        return data[selectIndex]
    }

}
