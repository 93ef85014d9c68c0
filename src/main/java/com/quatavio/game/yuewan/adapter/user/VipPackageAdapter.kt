/*
 * Shows purchasable VIP packages as a single-choice list, where each row has a name, a large
 * current price, a struck-through original price and an optional hot badge. selectIndex holds the
 * chosen row. A tap updates it, redraws every row and then calls onPackageClickListener, after
 * which the screen can read the choice through selectItem.
 */
package com.quatavio.game.yuewan.adapter.user

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.VipPackageBean
import com.quatavio.game.yuewan.util.FormatUtil

class VipPackageAdapter(data: MutableList<VipPackageBean>?) : BaseQuickAdapter<VipPackageBean, BaseViewHolder>(R.layout.item_vip_package, data) {

    var onPackageClickListener: (() -> Unit)? = null

    /**
     * Index into data of the chosen package; it starts at the first row.
     */
    var selectIndex = 0

    override fun convert(helper: BaseViewHolder?, item: VipPackageBean?) {
        helper?.itemView?.let {
            if (item != null)
                bindInfo(it, item, data.indexOf(item))
        }
    }

    private fun bindInfo(itemView: View, item: VipPackageBean, position: Int) {

        itemView.findViewById<TextView>(R.id.nameTv).text = item.name

        val currentPrice = "¥${FormatUtil.getDoubleFormat(item.currentPrice)}"
        itemView.findViewById<TextView>(R.id.priceTv).text = getPriceText(currentPrice)

        val originalPrice = "¥${FormatUtil.getDoubleFormat(item.originalPrice)}"
        itemView.findViewById<TextView>(R.id.originalPriceTv).text = originalPrice
        itemView.findViewById<TextView>(R.id.originalPriceTv).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

        itemView.findViewById<TextView>(R.id.vip_package_hot_tv).visibility = when (item.hotFlag) {
            1 -> View.VISIBLE
            else -> View.GONE
        }

        // The chosen row is the only one whose layout is disabled, so it does not react to further
        // taps.
        itemView.findViewById<LinearLayout>(R.id.vip_package_layout).isEnabled = selectIndex != position

        itemView.findViewById<LinearLayout>(R.id.vip_package_layout).setOnClickListener {
            selectIndex = position
            // All rows are redrawn so the previously chosen row becomes enabled again.
            notifyDataSetChanged()
            onPackageClickListener?.invoke()
        }
    }

    fun getPriceText(price: String): SpannableString {
        val span = SpannableString(price)
        val dpSize = 12
        val spSize = 20
        // The first character, the ¥ sign, is drawn at 12dp and the rest at 20dp; for ¥ followed
        // by 30.00, the sign is small and 30.00 large.
        span.setSpan(AbsoluteSizeSpan(dpSize, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(spSize, true), 1, price.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return span
    }

    fun selectItem(): VipPackageBean? {
        // Returns null for an empty list, otherwise the package at selectIndex.
        if (data.isEmpty()) return null
        return data[selectIndex]
    }

}
