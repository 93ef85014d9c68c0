package com.quatavio.game.yuewan.module.square

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import com.amap.api.services.core.LatLonPoint
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.home.AttentionListAdapter
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.AttentionListBean
import com.quatavio.game.yuewan.http.req.ThumbUpPageListBo
import com.quatavio.game.yuewan.http.resp.LikeUserListPageVo
import com.quatavio.game.yuewan.http.resp.ThumbUpUserInfo
import com.quatavio.game.yuewan.receiver.ReceiverExcutor
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.checkEmptyState
import kotlinx.android.synthetic.main.activity_like_user_list.*
import org.json.JSONException

/**
 *    desc   : 点赞/进场 用户列表 (用户列表)
 */
class LikeUserListActivity : LocationActivity() {
    /**
     * Index of the row whose follow or unfollow request is pending. goAttention and
     * goCancelAttention set it, and onSuccess reads it to find which user's uniqueId to broadcast.
     * Only the most recent tap's position is kept.
     */
    var attentionPosition = 0
    /**
     * Stays null until onGetLocation stores a point. While it is null, pull-to-refresh and
     * load-more fetch the location instead of querying.
     */
    var latLonPoint: LatLonPoint? = null
    var localReceiver: BroadcastReceiver? = null

    /**
     * Set in initParam from the key_from extra: the enter list or the thumb-up list endpoint.
     * delUrl is the matching delete endpoint.
     */
    lateinit var pageUrl : String
    lateinit var delUrl : String
    var momentId : String? = null
    var attentionListAdapter = AttentionListAdapter()
    /**
     * Holds the paging state and the moment/location parameters. reloadData resets page to 1, and
     * each non-null list response advances page by one.
     */
    var request = ThumbUpPageListBo()

    companion object {
        val KEY_MOMENT_ID = "momentId"
        val FROM_BROADCAST_ENTER = "from_broadcast_enter"
    }

    /**
     * Handles local "action_attention" broadcasts, including the ones this activity sends from
     * onSuccess. It passes key_user_id to the adapter, or null when the key is absent; a null
     * bundle is ignored.
     */
    var attentionReceiverExcutor = object : ReceiverExcutor("action_attention"){
        override fun excute(bundle: Bundle?) {
            bundle?:return
            var userId = if (bundle.containsKey("key_user_id")){
                bundle?.getString("key_user_id")
            }else{
                null
            }
            attentionListAdapter.attentionActionSuccess(userId)
        }
    }

    /**
     * Handles "action_cancel_attention" broadcasts the same way, forwarding key_user_id (or null)
     * to attentionActionSuccess.
     */
    var cancelAttentionReceiverExcutor = object : ReceiverExcutor("action_cancel_attention") {
        override fun excute(bundle: Bundle?) {
            bundle?:return
            var userId = if (bundle.containsKey("key_user_id")) {
                bundle?.getString("key_user_id")
            } else {
                null
            }
            attentionListAdapter.attentionActionSuccess(userId)
        }
    }

    /**
     * Dispatches each successful response by its url: list pages, list deletion, and follow or
     * unfollow results.
     */
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "media/moments/enterList",
            "media/moments/thumbUpList" -> {
                getLoadingHelper().showContent()

                if (any == null) {
                    // A null body still updates the refresh layout's empty/finished state for the
                    // current page, but leaves page unchanged.
                    smart_refresh.checkEmptyState(request.page)
                } else {
                    var vo : LikeUserListPageVo = any as LikeUserListPageVo
                    // Only a first-page response replaces the existing rows; later pages are
                    // appended, so refresh clears and load-more extends.
                    if (request.page == 1){//第一页清除历史数据
                        attentionListAdapter.clean()
                    }
                    if (vo.datas != null && !vo.datas!!.isEmpty()){
                        var attentionListBeans : MutableList<AttentionListBean> = mutableListOf()
                        for (momentLikeRelationUserVo in vo.datas!!){
                            attentionListBeans.add(momentLikeRelationUserVo.toAttentionListBean(this))
                        }
                        attentionListAdapter.addAll(attentionListBeans)
                    }

                    // The second argument says whether the page came back full. For example, with
                    // size 20, receiving 20 items means more may follow, while 13 items marks a
                    // short, final page.
                    smart_refresh.checkEmptyState(
                        request.page,
                        vo.datas != null && vo.datas?.size == request.size
                    )

                    // Advanced only after a non-null response, so the next load-more asks for the
                    // following page and a failed call retries the same page.
                    request.page += 1
                }
            }
            "media/moments/likeList/delete",
            "media/moments/enterList/delete" ->{
                // After deletion the rows are cleared locally without querying the server again.
                attentionListAdapter.clean()
            }
            "user/friend/attention",
            "user/friend/cancelAttention" ->{
                var intent  = Intent()
                if (url == "user/friend/attention"){
                    intent.action = "action_attention"
                    showToast(R.string.attention_success)
                }else{
                    intent.action = "action_cancel_attention"
                    showToast(R.string.attention_cancel_success)
                }
                var bundle = Bundle()
                // Uses the position recorded at tap time, so the adapter data must not have
                // shifted since the request was sent.
                bundle.putString("key_user_id", attentionListAdapter.datas[attentionPosition].uniqueId)
                bundle.putString("key_from",this.javaClass.simpleName)
                intent.putExtras(bundle)
                // Sent through the local broadcast manager, so the receiver registered in initView
                // also gets it and updates this list.
                ReceiverFactory.getLocalBroadcastManager()?.sendBroadcast(intent)
            }
        }
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // Only the two list endpoints switch to the network-error page; other failures leave the
        // current view as it is.
        if (url == "media/moments/thumbUpList" || url == "media/moments/enterList"){
            getLoadingHelper().showNetWorkError()
        }
    }

    private fun queryData() {
        getLoadingHelper().showLoading()
        // Posts the request with its current page; the caller decides whether page was reset
        // first.
        onPost(pageUrl,request)
    }

    private fun reloadData() {
        request.page = 1
        queryData()
    }

    /**
     * The right-hand title button deletes the whole list for this moment through the delete
     * endpoint chosen in initParam.
     */
    override fun onClickRight() {
        onForm(delUrl, mapOf("momentId" to momentId))
    }

    fun initView() {
        getRight().setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.xx_icon_del,0)

        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Without a location, a load-more becomes a location fetch, and onGetLocation then
                // reloads from page 1 instead of appending.
                if (latLonPoint == null) {
                    getCacheLocation()
                }else{
                    queryData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (latLonPoint == null) {
                    getCacheLocation()
                }else{
                    reloadData()
                }
            }
        })

        list_view.adapter = attentionListAdapter
        // Registers the follow/unfollow callbacks; each one records the row position before
        // sending its request.
        attentionListAdapter.type = AttentionListAdapter.TYPE_BROADCAST_ENTER
        attentionListAdapter.setOnAttentionActionListener(object: AttentionListAdapter.OnAttentionActionListener{
            override fun onAttention(position: Int, userId: String) {
                goAttention(position,userId)
            }

            override fun onAttentionCancel(position: Int, uniqueId: String) {
                goCancelAttention(position, uniqueId)
            }
        })

        // 注册广播监听器
        localReceiver = ReceiverFactory.createActionReceiver(
            mutableListOf(
                attentionReceiverExcutor, cancelAttentionReceiverExcutor
            )
        )
    }

    override fun onDestroy() {
        // Unregisters the receiver created in initView before the activity is torn down.
        localReceiver?.let {
            // 注销广播
            ReceiverFactory.unRegisterReceiver(localReceiver!!)
        }
        super.onDestroy()
    }

    fun goAttention(position: Int, userId: String) {
        attentionPosition = position
        onForm("user/friend/attention", mapOf("friendId" to userId))
    }

    fun goCancelAttention(position: Int, uniqueId: String) {
        attentionPosition = position
        onForm("user/friend/cancelAttention", mapOf("friendId" to uniqueId))
    }

    /**
     * Chooses the list endpoint, title and delete endpoint from the key_from extra; any value
     * other than FROM_BROADCAST_ENTER selects the thumb-up list. A false return makes onCreate
     * finish the activity.
     */
    fun initParam(): Boolean {
        val fromType = intent.getStringExtra("key_from")
        pageUrl = if (fromType == FROM_BROADCAST_ENTER) {
            "media/moments/enterList"
        }else {
            "media/moments/thumbUpList"
        }

        title_view.setText(if (fromType == FROM_BROADCAST_ENTER) {
            R.string.enter_count_activity_title
        }else {
            R.string.thumb_up_activity_title
        })

        delUrl = if (fromType == FROM_BROADCAST_ENTER) {
            "media/moments/enterList/delete"
        }else {
            "media/moments/likeList/delete"
        }

        momentId = intent.getStringExtra(KEY_MOMENT_ID)

        // toLongOrNull turns "123" into 123 and a missing or non-numeric id into null.
        request.param!!.id = momentId?.toLongOrNull()
        return request.param != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_user_list)
        initView()
        // initParam runs after setContentView because it writes title_view. The location request
        // then triggers the first data load through onGetLocation.
        if (initParam()) {
            getCacheLocation()
        } else {
            finish()
        }
    }

    override fun onGetLocation(
        latLonPoint: LatLonPoint?,
        requestCode: Int,
        errorCode: Int?,
        errorMsg: String?
    ) {
        // Copies the point into the request, with null coordinates when no point arrived, and
        // always reloads from page 1. A null point leaves latLonPoint null, so the next refresh
        // fetches the location again.
        this.latLonPoint = latLonPoint
        request.param?.lat = latLonPoint?.latitude
        request.param?.lon = latLonPoint?.longitude
        reloadData()
    }
}
