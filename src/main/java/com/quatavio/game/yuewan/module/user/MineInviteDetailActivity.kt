/*
 * Shows one invited user's profile header and a paged list of that user's reward logs. onCreate
 * reads the invited user id from the intent into a field and into the shared request body, then
 * posts two requests. onSuccess routes each response by URL: one fills the header, the other
 * replaces or appends list rows. The body's page counter is the shared paging state: a refresh
 * resets it to 1, and each list response advances it after the list and the refresh layout are
 * updated.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.FindUserRewardLogByInvitedUserIdBoReq
import com.quatavio.game.yuewan.http.resp.BaseDataResp
import com.quatavio.game.yuewan.http.resp.InvitedUserInfo
import com.quatavio.game.yuewan.http.resp.RewardLogVoResp
import com.quatavio.game.yuewan.widget.adapter.MyInviteDetailAdapter
import kotlinx.android.synthetic.main.activity_mine_invite_detail.*

class MineInviteDetailActivity : HttpActivity() {

    lateinit var invitedUserId: String
    var adapter: MyInviteDetailAdapter = MyInviteDetailAdapter(null)

    // Shared request reused for every list page; only its page number changes between calls.
    var body: FindUserRewardLogByInvitedUserIdBoReq = FindUserRewardLogByInvitedUserIdBoReq()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_invite_detail)

        // Must run before the two requests, because both read the invited user id set here.
        getIntentData()
        title_view.text = getString(R.string.mine_invite_detail_title)
        initRecycleView()
        queryInvite()
        findRewardLogPageByInvitedUserId()
    }

    fun initRecycleView() {

        inviteList.layoutManager = LinearLayoutManager(this)
        inviteList.adapter = adapter

        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page 1 makes onSuccess replace the list instead of appending to it.
                body.page = 1
                findRewardLogPageByInvitedUserId()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                findRewardLogPageByInvitedUserId()
            }
        })

        // Item clicks are ignored on this screen
        adapter.clickItemCallback = { _, _ -> }
    }

    fun setViewData(inviteUserInfo: InvitedUserInfo) {
        Glide.with(this).load(inviteUserInfo.avatar)
            .apply(
                RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
                    .error(R.mipmap.icon_default_avatar)
            ).into(avatar)
        invite_name_tv.text = inviteUserInfo.nickname


        invite_count_tv.text = getString(R.string.mine_invite_count, inviteUserInfo.rewardCount)
        invite_amount_tv.text = getString(R.string.mine_invite_amount, inviteUserInfo.rewardBalance)
        invite_time_tv.text = getString(R.string.mine_register_time, inviteUserInfo.gmtCreated)
    }

    fun getIntentData() {
        invitedUserId = intent.getStringExtra("key_invited_user_id")
        // If param is null, the id is not copied into the list request.
        body.param?.invitedUserId = invitedUserId
    }

    private fun queryInvite() {
        val map = HashMap<String, Any>()
        map["invitedUserId"] = invitedUserId
        onPost("/pay/user/rewardLog/findInvitedUserInfo", map)
    }

    private fun findRewardLogPageByInvitedUserId() {
        onPost("/pay/user/rewardLog/findRewardLogPageByInvitedUserId", body)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/pay/user/rewardLog/findInvitedUserInfo" -> {
                setViewData(any as InvitedUserInfo)
            }
            "/pay/user/rewardLog/findRewardLogPageByInvitedUserId" -> {
                val resp = any as BaseDataResp<RewardLogVoResp>

                // A page-1 response replaces the data, and any later page is appended.
                if (body.page == 1) {
                    adapter.setNewData(resp.datas)
                } else {
                    adapter.addData(resp.datas!!)
                }
                adapter.notifyDataSetChanged()
                checkEmptyState()
                // Incremented only after checkEmptyState, so that check sees the page just loaded,
                // and the next load-more asks for the following page.
                body.page++
            }
        }
    }

    private fun checkEmptyState() {
        // Cleared on every response, so a refresh re-enables load-more after an earlier final
        // page.
        smart_refresh.setNoMoreData(false)
        if (body.page == 1) {
            smart_refresh.finishRefresh()
        } else {
            // For example, with body.size 10, after page 2 a full load gives 20 rows; 15 rows
            // means the last page was short, so no more data is offered.
            if (adapter.data.size < body.page * body.size) {
                smart_refresh.finishLoadMoreWithNoMoreData()
            }
            smart_refresh.finishLoadMore()
        }
    }
}
