/*
 * Fills each system-message row with its title, creation time and body text; convert hands the row
 * view to bindInfo.
 */
package com.quatavio.game.yuewan.adapter.user

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.SystemMessageBean
import com.quatavio.game.yuewan.util.DateFormatUtil

class SystemMessageAdapter(data: MutableList<SystemMessageBean>?) :
    BaseQuickAdapter<SystemMessageBean, BaseViewHolder>(R.layout.item_system_message, data) {

    override fun convert(helper: BaseViewHolder?, item: SystemMessageBean?) {
        // The holder and the item may both be null, and a row is bound only when both are present.
        helper?.itemView?.let { if (item != null) bindInfo(helper, it, item) }
    }

    private fun bindInfo(helper: BaseViewHolder?, itemView: View, item: SystemMessageBean) {
        itemView.findViewById<TextView>(R.id.system_message_title_tv).text = item.messageTite
        // gmtCreated is turned into display text by DateFormatUtil.formatFilterDate rather than
        // shown raw.
        itemView.findViewById<TextView>(R.id.system_message_time_tv).text =
            DateFormatUtil.formatFilterDate(item.gmtCreated)
        itemView.findViewById<TextView>(R.id.system_message_content_tv).text = item.message

    }

}
