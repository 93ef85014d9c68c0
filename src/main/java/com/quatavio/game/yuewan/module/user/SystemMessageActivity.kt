/*
 * Shows the user's system messages in a single list. Opening the screen and each pull-down refresh
 * request page 1 with 20 messages per page for the cached user id. A reply either shows an empty
 * view or replaces the adapter's rows.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.user.SystemMessageAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.SystemMessageBean
import com.quatavio.game.yuewan.http.resp.SystemMessageResp
import com.quatavio.game.yuewan.util.CacheManager
import kotlinx.android.synthetic.main.activity_common_list.*

class SystemMessageActivity : HttpActivity() {
    private var systemMessageAdapter: SystemMessageAdapter? = null
    // Reset to 1 on every refresh and sent as startNo.
    var page_index = 1 //当前页码
    var list = listOf<SystemMessageBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses setRefreshView rather than setContentView; the pull-down refresh arrives through
        // the onDownRefresh override.
        setRefreshView(R.layout.activity_common_list)
        initView()
        onDownRefresh()
    }

    private fun initView() {
        title_view.text = getString(R.string.system_message)
        // The adapter starts from a mutable copy of the empty list; replies fill it through
        // setNewData.
        systemMessageAdapter = SystemMessageAdapter(list.toMutableList())
        recyVi.layoutManager = LinearLayoutManager(this)
        recyVi.adapter = systemMessageAdapter
    }

    override fun onDownRefresh() {
        super.onDownRefresh()
        page_index = 1
        onForm("api/user/my/getSysMessage", mapOf(
                "pageSize" to 20,
                "startNo" to page_index,
                "userId" to CacheManager.getCacheInstance().userId.toString()
        ))
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        // Ends the refresh indicator for any successful reply, before the URL is checked.
        endDownRefresh()
        when(url) {
            "api/user/my/getSysMessage" -> {
                val respose = any as SystemMessageResp
                // An empty reply shows the empty view and keeps the adapter's existing rows.
                if (respose.datas.isEmpty()) {
                    showEmptyView("暂无消息", R.drawable.my_icon)
                } else {
                    // Replaces the rows rather than appending, matching a request that always asks
                    // for page 1.
                    systemMessageAdapter?.setNewData(respose.datas)
                }
            }
        }
    }

}
