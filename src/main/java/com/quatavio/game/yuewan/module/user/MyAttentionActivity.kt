/*
 * Shows the user's follow list in a refreshable, paged list, or, when opened with the fromMsg
 * extra, the newly followed list from the message endpoint. onCreate reads the extra, starts the
 * first query, builds the adapter around the shared list and wires refresh and load-more to the
 * same query. onSuccess branches on the URL: list responses replace or append adapter data, and
 * follow or unfollow responses update the row chosen through position. An unfollow also sends a
 * local broadcast carrying the friend id.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.FriendBoReq
import com.quatavio.game.yuewan.http.req.MsgGzReq
import com.quatavio.game.yuewan.http.req.NormalPageListBo
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.ActivityJumper
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.checkEmptyState
import com.quatavio.game.yuewan.widget.adapter.MyAttentionAdapter
import kotlinx.android.synthetic.main.activity_common_list.*

class MyAttentionActivity : HttpActivity() {
    // Fixed in onCreate from the "fromMsg" intent extra; it picks the title, the list endpoint,
    // and whether an unfollowed row is removed or only marked.
    var fromMsg = false
    var mAdapter: MyAttentionAdapter? = null
    var list = arrayListOf<FriendVo>()
    // Filter attached to attentionSearchBo as its param before every follow-list query.
    var parm = FriendBoReq("1")
    // Paging body for "user/friend/index"; its page counter is advanced only in onSuccess and
    // reset to 1 on refresh.
    var attentionSearchBo = NormalPageListBo()
    // Index of the row whose follow button was last tapped, -1 until a tap. Each request carries
    // it as its reqCode, and the follow and cancel success handlers update that row.
    var position = -1
    // Page number for "message/sys/msgGz"; it is kept apart from attentionSearchBo.page, so each
    // endpoint pages on its own.
    private var currentIndex = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        fromMsg = intent.getBooleanExtra("fromMsg", false)
        initView()
        initAdapter()
        initListener()
    }

    fun initView() {
        title_view.text = if (fromMsg) "新增关注" else getString(R.string.my_attention)
        // The loading view is shown before the query; only a "user/friend/index" failure replaces
        // it with the network error view.
        loadingHelper.showLoading()
        queryAttention()
    }

    fun initAdapter() {
        recyVi.layoutManager = LinearLayoutManager(this)
        // The adapter starts with the same list instance that onSuccess clears on page 1.
        mAdapter = MyAttentionAdapter(list)
        // The adapter's own load-more is off because smart_refresh drives paging.
        mAdapter?.setEnableLoadMore(false)
        mAdapter?.isUseEmpty(true)
        val empty = LayoutInflater.from(this@MyAttentionActivity).inflate(R.layout.layout_comment_little_video_empty, null)
        empty.findViewById<ImageView>(R.id.empty_iv).setBackgroundResource(R.drawable.hy_icon)
        empty.findViewById<TextView>(R.id.empty_name_tv).text = getString(R.string.empty_attention_data)
        mAdapter?.setEmptyView(empty)
        recyVi.adapter = mAdapter
        setAdapterCallBack()
    }

    private fun queryAttention() {
        attentionSearchBo.param = parm
        val param = MsgGzReq()
        param.page = currentIndex
        param.size = 10
        param.param?.lng = CacheManager.cacheInstance.latLon?.longitude.toString()
        param.param?.lat = CacheManager.cacheInstance.latLon?.latitude.toString()
        // Both request bodies are built on every call, but only the one for the current mode is
        // posted.
        if (fromMsg) {//消息列表跳转过来
            onPost("message/sys/msgGz", param)
        } else {
            onPost("user/friend/index", attentionSearchBo)
        }
    }

    private fun setAdapterCallBack() {
        // The tapped row index is stored before any request, because the follow and unfollow calls
        // pass position as their reqCode.
        mAdapter?.clickCallback = { data, pos ->
            position = pos
            if (!TextUtils.isEmpty(data.friendId)) {
                // attention == 1 means already followed, so the tap unfollows; any other value
                // follows.
                if (data.attention == 1) {
                    goCancelAttention(data.friendId!!)
                } else {
                    goAttention(data.friendId!!)

                }
            }
        }
        mAdapter?.clickItemCallback = { data, pos ->
            if (data.sex == CacheManager.cacheInstance.getSex()) {
                showToast(if (data.sex == 1) R.string.toast_check_user_permission_male_show_details else R.string.toast_check_user_permission_female_show_details)
            } else {
                ActivityJumper.toUserDetailActivity(this@MyAttentionActivity, data.friendId!!)
            }
        }
    }

    fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Both page counters are reset, so the next success takes the page-1 path and
                // replaces the data.
                attentionSearchBo.page = 1
                currentIndex = 1
                queryAttention()
                // The refresh indicator is closed right after the request is sent, not when the
                // response arrives.
                smart_refresh.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                queryAttention()
                // No counter changes here; the page number was already advanced by the previous
                // success.
                smart_refresh.finishLoadMore()
            }
        })
    }

    fun goAttention(uniqueId: String) {
        val map = mapOf("friendId" to uniqueId)
        onForm("user/friend/attention", map, position)
    }

    private fun goCancelAttention(uniqueId: String) {
        val map = mapOf("friendId" to uniqueId)
        onForm("user/friend/cancelAttention", map, position)
    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // Only follow-list failures switch to the error view; other failures get just the base
        // handling.
        if("user/friend/index".equals(url)){
            loadingHelper.showNetWorkError()
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/friend/index" -> {
                // On page 1 the old rows are dropped before the null check, so an empty first page
                // leaves the list empty.
                if (attentionSearchBo.page == 1) list.clear()
                if(any==null){
                    checkEmptyState(smart_refresh, 1, false)
                    return
                }
                // The response is treated as an ArrayList of FriendVo; any other type throws
                // ClassCastException here.
                list = any as ArrayList<FriendVo>
                if (attentionSearchBo.page == 1) {
                    mAdapter?.setNewData(list)
                } else {
                    mAdapter?.addData(list)
                }
                mAdapter?.notifyDataSetChanged()
                // The last argument says whether a full page came back. With size 10, a page 2
                // holding 4 rows passes false, and a page 1 holding 10 rows passes true.
                checkEmptyState(smart_refresh, attentionSearchBo.page, attentionSearchBo.size == list.size)
                // Incremented after use, so the next load-more asks for the page after the one
                // just shown.
                attentionSearchBo.page++
            }
            "message/sys/msgGz" -> {
                // An empty or null page stops the branch before currentIndex moves, so the same
                // page is asked for again next time.
                if (any == null || (any as List<FriendVo>).isEmpty()) {
                    checkEmptyState(smart_refresh, 1, false)
                    return
                }
                list = any as ArrayList<FriendVo>
                if (currentIndex == 1) {
                    mAdapter?.setNewData(list)
                } else {
                    mAdapter?.addData(list)
                }
                mAdapter?.notifyDataSetChanged()
                currentIndex++
            }
            "user/friend/attention" -> {
                // reqCode is the row index saved in position when the button was tapped.
                mAdapter!!.data[reqCode].attention = 1
                mAdapter?.notifyItemChanged(reqCode)
            }
            "user/friend/cancelAttention" -> {

                //发送更新关注列表的broadcast
                val intent = Intent("action_cancel_attention")
                val bundle = Bundle()
                bundle.putString("key_user_id", mAdapter!!.data[reqCode].friendId)
                // The sender's class name travels with the user id, so receivers can tell which
                // screen sent it.
                bundle.putString("key_from", javaClass.simpleName)
                intent.putExtras(bundle)
                ReceiverFactory.localBroadcastManager?.sendBroadcast(intent)
                if (reqCode != -1) {
                    // In the follow list the unfollowed user is removed; in message mode the row
                    // stays and is only marked as not followed.
                    if (!fromMsg) {
                        mAdapter!!.data.removeAt(reqCode)
                    } else {
                        mAdapter!!.data[reqCode].attention = 0
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
