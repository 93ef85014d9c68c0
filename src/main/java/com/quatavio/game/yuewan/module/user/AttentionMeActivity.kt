/*
 * Shows a paged list of the users who follow the current user and lets each row be followed or
 * unfollowed. onCreate builds the adapter and refresh listeners, fills the shared indexSearchBo
 * paging body and posts the first page. Every later list request reuses that same body, and
 * onSuccess advances its page after each list response. Follow and unfollow taps go out as form
 * requests whose reqCode is the tapped row, and onSuccess uses that code to broadcast the change
 * locally and update that row.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.home.AttentionListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.AttentionListBean
import com.quatavio.game.yuewan.http.req.AttentionMeBoReq
import com.quatavio.game.yuewan.http.req.NormalPageListBo
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.checkEmptyState
import kotlinx.android.synthetic.main.activity_common_list.*

/**
 * desc:我的关注(关注我的人)
 */
class AttentionMeActivity : HttpActivity() {

    // Created in initAdapter; follow and unfollow results look up rows in it by reqCode.
    var mAdapter: AttentionListAdapter? = null

    var list = ArrayList<FriendVo>()

    //入参
    var param: AttentionMeBoReq = AttentionMeBoReq()

    //用户请求参数
    var indexSearchBo = NormalPageListBo()

    //所在位置
    var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        title_view.text = getString(R.string.mine_attention_me)
        initView()
        initAdapter()
        initListener()
        initQueryBody()
        queryAttention()
    }

    fun initAdapter() {
        recyVi.layoutManager = LinearLayoutManager(this)
        mAdapter = AttentionListAdapter(AttentionListAdapter.TYPE_SEARCH_USER)
        recyVi.adapter = mAdapter
        setAdapterCallBack()
    }

    // Links the request body to param and starts at page one with a size of 10; that size is also
    // compared with each response length to decide whether a page came back full.
    fun initQueryBody() {
        indexSearchBo.param = param
        indexSearchBo.page = currentIndex
        indexSearchBo.size = 10
    }

    // Declared below its use in initQueryBody, but property initializers run at construction, so
    // it is already 1 when onCreate calls that method. It is only reset on refresh; the page
    // actually sent comes from indexSearchBo.page.
    private var currentIndex: Int = 1

    // Posts whatever page indexSearchBo holds right now, so loading the next page depends on
    // onSuccess having incremented it.
    private fun queryAttention() {
        onPost("/user/friend/attention/index", indexSearchBo)
    }

    private fun setAdapterCallBack() {
        mAdapter?.setOnAttentionActionListener(object :
                AttentionListAdapter.OnAttentionActionListener {
            override fun onAttention(position: Int, uniqueId: String) {
                // Each request carries this row as its reqCode, so a second tap before the
                // response arrives does not move the first result to the later row.
                this@AttentionMeActivity.position = position
                if (!TextUtils.isEmpty(uniqueId)) {
                    goAttention(uniqueId)
                }
            }

            override fun onAttentionCancel(position: Int, uniqueId: String) {
                this@AttentionMeActivity.position = position
                if (!TextUtils.isEmpty(uniqueId)) {
                    goCancelAttention(uniqueId)
                }
            }
        })
    }

    fun initView() {}

    fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the page to 1 makes the next successful list response clear the
                // adapter before adding rows, instead of appending them.
                indexSearchBo.page = 1
                currentIndex = 1
                queryAttention()
                smart_refresh.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is not changed here because the last successful list response already
                // advanced it; for example, once page 1 arrives indexSearchBo.page is 2.
                queryAttention()
                smart_refresh.finishLoadMore()
            }
        })
    }

    // Sends the unfollow as a form request with the same friendId key that the follow uses; its
    // result comes back through onSuccess under this url.
    private fun goCancelAttention(uniqueId: String) {
        onForm(
                url = "user/friend/cancelAttention",
                any = mapOf("friendId" to uniqueId),
                reqCode = position
        )
    }

    fun goAttention(userId: String) {
        onForm(
                url = "user/friend/attention",
                any = mapOf("friendId" to userId),
                reqCode = position
        )
    }

    // Only a failed list request switches the screen to the network error view; follow and
    // unfollow failures get only the base class handling.
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "/user/friend/attention/index" -> loadingHelper.showNetWorkError()
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/user/friend/attention/index" -> {
                //刷新关注列表
                if (indexSearchBo.page == 1) {
                    // A first-page response replaces the list, so the old rows are dropped before
                    // the new ones are added.
                    mAdapter?.clean()
                }
                // For this url the response body is a list of FriendVo, and each one is converted
                // to the adapter's row type.
                val list = any as ArrayList<FriendVo>
                if (list.isNotEmpty()) {
                    val datas = ArrayList<AttentionListBean>()
                    list.forEach { datas.add(it.toAttentionListBean(this)) }
                    mAdapter?.addAll(datas)
                }
                // Passes the page just loaded and whether it came back full: with a size of 10, a
                // 10-row page counts as full, while a 7-row page does not.
                smart_refresh.checkEmptyState(indexSearchBo.page, indexSearchBo.size == list.size)
                // The page advances only after a success, so a failed request leaves the same page
                // to be requested again.
                indexSearchBo.page = indexSearchBo.page + 1
            }

            "user/friend/attention",
            "user/friend/cancelAttention" -> {
                // Follow and unfollow results both broadcast locally with the row's user id and
                // this class's simple name; they differ only in the action and the toast.
                val intent = Intent()
                if (url == "user/friend/attention") {
                    intent.action = "action_attention"
                    showToast(R.string.attention_success)
                } else {
                    intent.action = "action_cancel_attention"
                    showToast(R.string.attention_cancel_success)
                }
                val bundles = Bundle()
                // Reads the id from the row the request was sent for (its reqCode).
                bundles.putString("key_user_id", mAdapter!!.datas[reqCode].uniqueId)
                bundles.putString("key_from", javaClass.simpleName)
                intent.putExtras(bundles)
                ReceiverFactory.getLocalBroadcastManager()?.sendBroadcast(intent)
                // The adapter is told which row changed by the same reqCode that was used to read
                // the id.
                mAdapter?.attentionActionSuccess(reqCode)
            }
        }
    }
}
