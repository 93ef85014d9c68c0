/*
 * Shows the current user's invite totals and a paged list of invited friends, filtered by three
 * radio tabs. A single requestBody carries the user id, page and sex filter and is posted to both
 * endpoints, so initRequestBody must run before the first posts in onCreate. onSuccess dispatches
 * on the URL: the count response fills three text views, while each list page either replaces or
 * appends adapter data depending on the page number, toggles the empty view and then advances the
 * page. Pull-to-refresh and tab changes reset the page to 1; load-more reuses the page already
 * advanced.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.MwUserInvitePageBoReq
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.http.resp.InviteRewardCntVoResp
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.checkEmptyState
import com.quatavio.game.yuewan.widget.adapter.MyInviteAdapter
import kotlinx.android.synthetic.main.activity_mine_invite.*

class MineInviteActivity : HttpActivity() {

    // Starts with no data; rows arrive from the first "/user/invite/index" response.
    var adapter = MyInviteAdapter(null)

    var requestBody = MwUserInvitePageBoReq()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_invite)
        title_view.text = getString(R.string.mine_invite_title)
        initRecycleView()
        initTabLayout()
        initRequestBody()
        userInviteCount()
        queryInvite()
    }

    fun initRecycleView() {
        inviteList.layoutManager = LinearLayoutManager(this)
        inviteList.adapter = adapter
        // Load-more sends no page of its own; it relies on the increment made after each list
        // response.
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestBody.page = 1
                queryInvite()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                queryInvite()
            }
        })
        adapter.clickItemCallback = { t, pos ->
            IntentConstants.openMineInviteDetailActivity(this, t.friendId)
        }
        invite_empty.visibility = View.GONE
        inviteList.visibility = View.VISIBLE
    }

    fun initTabLayout() {
        // Checked before the listener is attached, so this does not trigger a query; the first
        // query runs with sex left unset.
        invite_rb1.isChecked = true
        invite_rg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.invite_rb1 -> {
                    updateRequestParam()
                }
                // The second tab filters by sex 2, the third by sex 1, and the first clears the
                // filter to null.
                R.id.invite_rb2 -> {
                    updateRequestParam(2)
                }
                R.id.invite_rb3 -> {
                    updateRequestParam(1)
                }
            }
        }

    }

    fun updateRequestParam(sex: Int? = null) {
        requestBody.page = 1
        // If param is null the filter is silently not applied, but the query is still sent.
        requestBody.param?.sex = sex
        queryInvite()
    }

    fun setViewData(data: InviteRewardCntVoResp) {
        invite_count_tv.text = data.inviteQty
        invite_rebate_tv.text = data.rewardQty
        invite_not_rebate_tv.text = data.unRewardQty
    }

    fun initRequestBody() {
        requestBody.param?.userId = CacheManager.getCacheInstance().userId
    }

    private fun queryInvite() {
        onPost("/user/invite/index", requestBody)
    }

    private fun userInviteCount() {
        // Posts the same requestBody, so it also carries whatever page and sex filter are set at
        // that moment.
        onPost("/user/invite/count", requestBody)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/user/invite/index" -> {
                // Casts the response straight to a list of FriendVo; any other type throws here.
                val data = any as ArrayList<FriendVo>
                if (data.isNotEmpty()) {
                    invite_empty.visibility = View.GONE
                    inviteList.visibility = View.VISIBLE
                    if (requestBody.page == 1) {
                        adapter.setNewData(data)
                    } else {
                        adapter.addData(data)
                    }
                } else if (requestBody.page == 1) {
                    // Only an empty first page is an empty list; an empty later page keeps the
                    // friends already shown.
                    invite_empty.visibility = View.VISIBLE
                    inviteList.visibility = View.GONE
                }
                // The last argument is true only for a full page, e.g. with size 20 a reply of 20
                // friends gives true and a reply of 7 gives false.
                checkEmptyState(smart_refresh, requestBody.page, requestBody.size == data.size)
                // Advanced even after an empty reply, so the next load-more asks for the following
                // page.
                requestBody.page++
            }
            "/user/invite/count" -> {
                val data = any as InviteRewardCntVoResp
                setViewData(data)
            }
        }
    }
}
