/*
 * Shows income reminder messages as a paged list with pull-to-refresh and load-more. currentIndex
 * is the next page to request. Each non-empty page is appended and moves it forward. Refresh
 * resets it to 1 and clears the list. The delete button asks the server to clear the messages, and
 * the list is emptied when that succeeds. The adapter holds the same ArrayList, so every change
 * here is followed by notifyDataSetChanged.
 */
package com.quatavio.game.yuewan.module.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.MsgSysIncomeResp
import kotlinx.android.synthetic.main.activity_message_income.*

class MessageIncomeActivity : HttpActivity(), OnRefreshLoadMoreListener {
    private val data = ArrayList<MsgSysIncomeResp>()
    // A 1-based page number that advances only when a page returns items.
    private var currentIndex = 1

    override fun onClickRight() {
        super.onClickRight()
        // The local list is cleared only after the server reports success, in onSuccess.
        onForm("message/sys/msg/clean", mapOf("type" to 1))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset before fetching, so page 1 replaces the old rows instead of being appended to
        // them.
        currentIndex = 1
        data.clear()
        message_income_recycler.adapter?.notifyDataSetChanged()
        onRefresh()
        // The spinner stops right away and does not wait for the response.
        refreshLayout.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests whatever page currentIndex points at. For example, after pages 1 and 2 have
        // loaded, it is 3.
        onRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_income)

        title_view.text = "收益提醒"
        right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xx_icon_del, 0)
        message_income_recycler.adapter = MessageIncomeAdapter(
            this,
            data
        )
        message_income_recycler.layoutManager = LinearLayoutManager(this)
        smart_refresh.setOnRefreshLoadMoreListener(this)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Each request asks for 10 items on page currentIndex.
        onForm("message/sys/msgSy", mapOf("page" to currentIndex, "size" to 10))
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "message/sys/msg/clean" -> {

                currentIndex = 1
                data.clear()
                message_income_recycler.adapter?.notifyDataSetChanged()
            }
            "message/sys/msgSy" -> {
                if (any != null) {
                    val items = any as List<MsgSysIncomeResp>
                    // An empty page leaves currentIndex unchanged, so the next load-more asks for
                    // the same page again.
                    if (items.isNotEmpty()) {
                        currentIndex++
                        data.addAll(items)
                        message_income_recycler.adapter?.notifyDataSetChanged()

                    }
                }

            }

        }

    }
}
