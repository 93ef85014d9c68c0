/*
 * Shows the user's system messages in a paged list and lets the user clear them. Pull-down refresh
 * resets the page counter and empties the shared list before asking for page 1, and load-more asks
 * for the current page. Both requests go through onRefresh, and each reply arrives in onSuccess. A
 * non-empty page is appended and advances the counter, while a successful clean empties the list.
 * The adapter reads the same list, so every change is followed by notifyDataSetChanged.
 */
package com.quatavio.game.yuewan.module.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.MsgSysMowanResp
import kotlinx.android.synthetic.main.activity_message_sys.*

class MessageSysActivity : HttpActivity(), OnRefreshLoadMoreListener {
    // Page number for the next request. It rises only after a non-empty page arrives, so after two
    // full loads it is 3. It resets to 1 on pull-down refresh or after a clean.
    private var currentIndex = 1
    // Passed to MessageSysAdapter at creation, which reads this very list, so changing it here
    // changes what is shown.
    private val data = ArrayList<MsgSysMowanResp>()

    override fun onClickRight() {
        super.onClickRight()
        // Asks the server to clear the messages with type 2. The local list is emptied only once
        // the success reply arrives.
        onForm("message/sys/msg/clean", mapOf(
                "type" to 2
        ))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets the counter and list before the request, so page 1 replaces the old rows instead
        // of being appended to them.
        currentIndex = 1
        data.clear()
        message_sys_recycler.adapter?.notifyDataSetChanged()
        onRefresh()
        // Runs right after the request is sent, not when the reply comes back.
        refreshLayout.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_sys)
        title_view.text = "系统消息"
        right.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.xx_icon_del,0)
        message_sys_recycler.adapter = MessageSysAdapter(this, data)
        message_sys_recycler.layoutManager = LinearLayoutManager(this)

        smart_refresh.setOnRefreshLoadMoreListener(this)
    }

    // Shared by refresh and load-more. It asks for page currentIndex with 10 items per page.
    override fun onRefresh() {
        super.onRefresh()
        onForm("message/sys/msg", mapOf(
                "page" to currentIndex,
                "size" to 10
        ))
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "message/sys/msg" -> {
                if (any != null) {
                    val items = any as List<MsgSysMowanResp>
                    // An empty page leaves currentIndex unchanged, so the next load-more asks for
                    // the same page again.
                    if (items.isNotEmpty()) {
                        currentIndex++
                        data.addAll(items)
                        message_sys_recycler.adapter?.notifyDataSetChanged()
                    }
                }
            }
            "message/sys/msg/clean" -> {
                currentIndex = 1
                data.clear()
                message_sys_recycler.adapter?.notifyDataSetChanged()
            }
        }
    }
}
