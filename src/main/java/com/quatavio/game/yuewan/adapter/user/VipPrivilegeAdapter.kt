/*
 * Lists VIP privileges, each row a text label with its icon drawn above the text.
 */
package com.quatavio.game.yuewan.adapter.user

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.VipPrivilegeBean

class VipPrivilegeAdapter(data: MutableList<VipPrivilegeBean>?) :
    BaseQuickAdapter<VipPrivilegeBean, BaseViewHolder>(R.layout.item_vip_privilege, data) {

    override fun convert(helper: BaseViewHolder?, item: VipPrivilegeBean?) {
        // Rows whose item is null are left unbound.
        helper?.itemView?.let { if (item != null) bindInfo(it, item) }
    }

    private fun bindInfo(itemView: View, item: VipPrivilegeBean) {
        itemView.findViewById<TextView>(R.id.vip_privilege_tv).text = item.name
        itemView.findViewById<TextView>(R.id.vip_privilege_tv)
            .setCompoundDrawablesWithIntrinsicBounds(0, item.drawableId ?: 0, 0, 0)

    }

}
