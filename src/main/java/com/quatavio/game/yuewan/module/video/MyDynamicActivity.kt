/*
 * Lists the current user's own moments in a paged, pull-to-refresh list. The user can like, report
 * or delete an item, or open the publish screen from the empty view. Requests go out through
 * onPost and onForm with a URL path, and onSuccess and onError dispatch on the same path strings,
 * so each path must match in both places. Paging state lives in the shared request object:
 * reloadData resets page to 1, and each successful list response advances it. The first like waits
 * for a location fix via startLocation and onGetLocation. Successful likes are broadcast locally,
 * and the registered executor feeds like updates back into the adapter.
 */
package com.quatavio.game.yuewan.module.video

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.amap.api.services.core.LatLonPoint
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.square.MySquareAdapter
import com.quatavio.game.yuewan.adapter.square.SquareAdapter
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.SquareListBo
import com.quatavio.game.yuewan.http.req.SquarePageListBo
import com.quatavio.game.yuewan.http.resp.SquareHomeListPageVo
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.module.square.PubSquareActivity
import com.quatavio.game.yuewan.receiver.MomentLikeReceiverExcutor
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.checkEmptyState
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import kotlinx.android.synthetic.main.fragment_square.*
import java.io.Serializable

/***
 *   我的动态
 *
 *
 **/
class MyDynamicActivity : LocationActivity() {
    /**
     * Stays null until onGetLocation runs. While it is null, each like tap starts a location
     * request instead of posting.
     */
    var latLonPoint : LatLonPoint? = null
    /**
     * Only the most recent tap is kept; postThumbUp may read it later, after the location
     * callback.
     */
    var chooseUniqueId : String? = null
    /**
     * Stored because the delete response carries no row index; onSuccess uses it to remove the
     * row.
     */
    var adapterIndex: Int = -1  //适配器下标

    var receiver: BroadcastReceiver? = null

    var squareAdapter: MySquareAdapter = MySquareAdapter()
    /**
     * One instance is reused for every list call, so page persists between load-more calls.
     */
    var request: SquarePageListBo = SquarePageListBo()

    /**
     * Forwards like updates delivered to this executor into the adapter, so the row for momentId
     * shows the new count and state.
     */
    var momentLikeReceiverExcutor: MomentLikeReceiverExcutor = object : MomentLikeReceiverExcutor() {
        override fun inform(momentId: String, count: Long, isLike: Boolean) {
            squareAdapter.informThumbInfo(momentId, count, isLike)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_square)
        initView()
        initAdapter()
        initListener()
        initReceiver()
    }

    //接收点赞广播
    fun initReceiver() {
        // Kept in a field so onDestroy can release the same receiver.
        receiver = ReceiverFactory.createActionReceiver(arrayListOf(momentLikeReceiverExcutor))
    }

    override fun onDestroy() {
        receiver?.let { ReceiverFactory.unRegisterReceiver(it) }
        super.onDestroy()
    }

    override fun onGetLocation(latLonPoint: LatLonPoint?, requestCode: Int, errorCode: Int?, errorMsg: String?) {
        this.latLonPoint = latLonPoint
        // Any result, even a null point, posts the pending like. In that case lat and lon are sent
        // as null, and the next tap starts location again.
        postThumbUp()
    }

    fun initView() {
        title_view.text = getString(R.string.mine_trends)
    }

    fun initAdapter() {
        var manager = LinearLayoutManager(this@MyDynamicActivity, LinearLayoutManager.VERTICAL, false)
        list_view.layoutManager = manager
        list_view.adapter = squareAdapter

        // The loading state is shown before the first request; reloadData then fetches page 1.
        getLoadingHelper().showLoading()
        reloadData()
    }

    fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses request.page as already advanced by the last successful list response.
                querySquareList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadData()
            }

        })

        squareAdapter.onReportListener = object : DialogFactory.OnReportListener {
            override fun onReport(shareModel: ShareModel) {
                var intent = Intent(this@MyDynamicActivity, ComplaintsActivity::class.java)
                var bundle = Bundle()
                // Type 0 maps to report type 2, and any other value maps to 1; for example, type 3
                // sends 1.
                bundle.putInt(ComplaintsActivity.KEY_TYPE, if (shareModel.type == 0) 2 else 1)
                bundle.putString(ComplaintsActivity.KEY_ID, shareModel.unitqueId)
                intent.putExtras(bundle)
                startActivityForResult(intent, IntentConstants.ActivityRequestCode.ComplaintsActivity)
            }
        }

        squareAdapter.onThumbUpListenr = object : SquareAdapter.OnThumbUpListenr {
            override fun onThumbUp(index: Int, uniqueId: String?) {
                chooseUniqueId = uniqueId
                if (latLonPoint == null)
                    startLocation()
                else
                    postThumbUp()
            }
        }

        squareAdapter.onDeleteListener = object : SquareAdapter.OnDeleteListener {
            override fun onDelete(index: Int, uniqueId: String?) {
                adapterIndex = index
                // The row is removed only in onSuccess, once the server confirms the delete.
                onForm("media/moments/delete", mapOf("id" to uniqueId))
            }
        }
        squareAdapter.setOnEmptyViewClickListener(object : ArrayListAdapter.OnEmptyItemClickListener{
            override fun onClick() {
                var intent = Intent(this@MyDynamicActivity, PubSquareActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 100 is matched in onActivityResult, which reloads page 1 on any
                // result code.
                startActivityForResult(intent, 100)
            }
        })
    }

    fun postThumbUp() {
        onForm("media/moments/thumbUp", mapOf("momentId" to chooseUniqueId, "lat" to latLonPoint?.latitude, "lon" to latLonPoint?.longitude))
    }


    private fun reloadData() {
        // The adapter is cleared in onSuccess only when the response itself reports page 1.
        request.page = 1
        querySquareList()
    }

    private fun querySquareList() {
        var param = SquareListBo()
        // Filters the list to the cached current user.
        param.userId = CacheManager.getCacheInstance().userId.toString()
        request.param = param
        onPost("media/moments/list", request)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url) {
            "media/moments/list" -> {
                if (any == null) {
                    // An empty body leaves the adapter and the page counter unchanged, so the next
                    // load-more retries the same page.
                    smart_refresh.checkEmptyState(request.page)
                    return
                }
                var page = any as SquareHomeListPageVo
                if (page.page == 1)
                    squareAdapter.clean()

                // Null datas becomes an empty list, so addAll and the size check still run.
                val datas = page.datas?.map { it.toMomonets() }.orEmpty()

                squareAdapter.addAll(datas)
                // A full page signals more data may exist. With size 10, returning 10 items passes
                // true; returning 7 passes false.
                smart_refresh.checkEmptyState(request.page, datas.size == request.size)
                // The page advances only after a successful response.
                request.page  = request.page + 1
            }

            "media/moments/thumbUp" -> {
                if (any == null)
                    return
                val intent = Intent("action_moment_like")
                intent.putExtras(Bundle().apply {
                    // The response object is sent as is; the cast fails if it is not Serializable.
                    putSerializable("key_data", any as Serializable)
                    // The sender's class name lets receivers tell which screen produced the like.
                    putString("key_from", this@MyDynamicActivity::class.java.simpleName)
                    })
                ReceiverFactory.localBroadcastManager?.sendBroadcast(intent)
            }

            "media/moments/delete" -> {
                // Uses the index stored when the delete was requested. A second delete before this
                // response overwrites it.
                squareAdapter.notifyRemoved(adapterIndex)
            }
        }
    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        if (url == "media/moments/list") {
            // Only list failures change the screen; like and delete errors are left to the base
            // class.
            getLoadingHelper().showNetWorkError()
            smart_refresh.checkEmptyState(request.page)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // Reloads without the loading state, whatever result the publish screen returned.
            request.page = 1
            querySquareList()
        }

    }

}
