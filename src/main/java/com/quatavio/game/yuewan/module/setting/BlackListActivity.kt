/*
 * Lists blocked users page by page and unblocks one when its row is clicked. Refresh and load-more
 * both call friendList, which sends the current page. The reply in onSuccess replaces or appends
 * the rows, then advances page. A row click stores that row's ids and position before the unblock
 * request. When the unblock succeeds, the stored position is removed from the adapter's data.
 */
package com.quatavio.game.yuewan.module.setting

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.user.BlackListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.FriendListDataResp
import com.quatavio.game.yuewan.http.resp.FriendListResp
import com.quatavio.game.yuewan.util.checkEmptyState
import kotlinx.android.synthetic.main.activity_common_list.*
import org.json.JSONException

@Suppress("SameParameterValue")
class BlackListActivity:HttpActivity() {
    private var blackListAdapter: BlackListAdapter? = null
    /**
     * Each page reply replaces this with that page's items alone, so its size is the size of the
     * last page.
     */
    var list: ArrayList<FriendListResp> = ArrayList()
    var friendId: String? = null
    var id: String? = null
    /**
     * Position of the row being unblocked, or -1 when none has been chosen.
     */
    var posi: Int = -1
    /**
     * Next page to request. It becomes 1 on refresh and rises after each reply with a body.
     */
    var page = 1
    /**
     * Rows per page. It is also compared with the last page's size to tell whether that page was
     * full.
     */
    var size = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        initView()
        initAdapter()
        initListener()
    }

    private fun initView() {
        title_view.text = getString(R.string.blacklist)
        friendList()
    }

    fun initAdapter(){
        blackListAdapter = BlackListAdapter(list)
        recyVi.layoutManager = LinearLayoutManager(this)
        // Shown by the adapter whenever it has no rows.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_comment_little_video_empty, null)
        emptyView.findViewById<ImageView>(R.id.empty_iv).setBackgroundResource(R.drawable.xx_icon)
        emptyView.findViewById<TextView>(R.id.empty_name_tv).text = getString(R.string.empty_data)
        blackListAdapter!!.setEmptyView(emptyView)
        recyVi.adapter = blackListAdapter
        setAdapterCallBack()
    }

    //item 点击事件
    private fun setAdapterCallBack() {
        // Stores the clicked row's ids and position so that onSuccess can remove the right row
        // after cancelDeFriend succeeds.
        blackListAdapter?.clickCallback = { data, position ->
            friendId = data.friendId
            id = data.id
            posi = position
            cancelFriend()
        }
    }

    fun initListener(){
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With page at 1, the next reply clears the list and calls setNewData instead of
                // addData.
                page = 1
                friendList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                friendList()
            }
        })
    }

    private fun friendList() {
        onPost("user/feedback/deFriendList", mapOf(
                "page" to page,
                "size" to size
        ))
    }

    private fun cancelFriend() {
        onPost("user/feedback/cancelDeFriend", mapOf(
                "id" to id
        ))
    }

    private fun friend() {
        onPost("user/feedback/deFriend", mapOf(
                "friendId" to friendId
        ))
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // Passes the current page and whether the last loaded list filled a whole page.
        smart_refresh.checkEmptyState(page, size == list.size)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        endDownRefresh()
        when (url) {
            "user/feedback/deFriendList" -> {
                if (page == 1) {
                    // Runs before the null check, so on the first page the list is cleared even
                    // when no body arrives.
                    list.clear()
                }
                if (any == null) {
                    smart_refresh.checkEmptyState(1, false)
                } else {
                    list = (any as FriendListDataResp).datas as ArrayList<FriendListResp>
                    // Example: page 1 with 10 rows gives setNewData, checkEmptyState(1, true) and
                    // page 2. A later reply with 4 rows gives addData, checkEmptyState(2, false)
                    // and page 3.
                    if (page == 1) {
                        blackListAdapter?.setNewData(list)
                    } else {
                        blackListAdapter?.addData(list)
                    }
                    blackListAdapter?.notifyDataSetChanged()
                    smart_refresh.checkEmptyState(page, size == list.size)
                    page++
                }
            }
            "user/feedback/cancelDeFriend" -> {
                // Removes the stored position from the adapter's own data, which may differ from
                // list once pages have been appended.
                if (posi!=-1) {
                    blackListAdapter!!.data.removeAt(posi)
                    blackListAdapter?.notifyDataSetChanged()
                }
                showToast(R.string.blacklist_remove)
            }

        }
    }
}
