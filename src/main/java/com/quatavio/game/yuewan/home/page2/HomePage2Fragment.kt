package com.quatavio.game.yuewan.home.page2

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.amap.api.services.core.LatLonPoint
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.square.SquareAdapter
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.bean.SquareBean
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.http.req.SquarePageListBo
import com.quatavio.game.yuewan.http.resp.LikeResultVo
import com.quatavio.game.yuewan.http.resp.SquareHomeListPageVo
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.receiver.MomentLikeReceiverExcutor
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.checkEmptyState
import com.quatavio.game.yuewan.widget.dialog.DialogFactory

import java.text.ParseException

/**
 * Fragment that shows a paged list from "media/moments/list" with pull-to-refresh and load-more.
 * The adapter's thumb-up, delete and report callbacks send form requests through HttpFragment's
 * onForm or open ComplaintsActivity, and every HTTP reply comes back to onSuccess or onError,
 * where the URL string chooses the branch.
 */
class HomePage2Fragment : HttpFragment() {


    private var param1: String? = null
    private var param2: String? = null
    /**
     * Stays null until setLocation supplies a point, and while it is null a thumb-up tap sends no
     * request.
     */
    var latLonPoint: LatLonPoint? = null
    /**
     * Copied into request.param and into the adapter on every list query, so a new value takes
     * effect on the next query.
     */
    var userId: String? = null
    var squareAdapter = SquareAdapter()
    /**
     * The page field counts from 1. reloadData resets it to 1, and only a successful list reply
     * moves it forward.
     */
    var request = SquarePageListBo()
    /**
     * Starts at -1 and holds the row of the latest delete tap, which the delete reply then
     * removes. A second delete tapped before the first reply overwrites it.
     */
    var adapterIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * Receives like updates and passes the moment id, the new count and the like flag to the
     * adapter's informThumbInfo.
     */
    var momentLikeReceiverExcutor = object : MomentLikeReceiverExcutor() {
        override fun inform(momentId: String, count: Long, isLike: Boolean) {
            squareAdapter.informThumbInfo(momentId, count, isLike)
        }
    }

    var receiver: BroadcastReceiver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Refresh restarts at page 1, while load-more fetches whatever page request.page already
        // points to.
        view.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    reloadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    querySquareList()
                }
            })
        // activity!! throws if the fragment is not attached when its view is created.
        val layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.list_view).adapter = squareAdapter
        squareAdapter.onThumbUpListenr = object : SquareAdapter.OnThumbUpListenr {
            override fun onThumbUp(position: Int, uniqueId: String?) {
                // With no location yet, the tap only starts a location lookup and the like is not
                // sent.
                if (latLonPoint == null) startLocation()
                else onForm(
                    "media/moments/thumbUp",
                    mapOf(
                        "momentId" to uniqueId,
                        "lat" to latLonPoint?.latitude,
                        "lon" to latLonPoint?.longitude
                    )
                )
            }
        }
        // Casts the host to HttpActivity, which throws ClassCastException if the host is some
        // other activity.
        squareAdapter.setOnEmptyViewClickListener(object : ArrayListAdapter.OnEmptyItemClickListener {
            override fun onClick() {
                (this@HomePage2Fragment.activity as HttpActivity).onClickRight()
            }
        })
        squareAdapter.onReportListener = object : DialogFactory.OnReportListener{
            override fun onReport(shareModel: ShareModel) {
                val bundle = Bundle()
                val intent = Intent(context, ComplaintsActivity::class.java)
                // Any nonzero share type maps to 1 and zero maps to 2, so a type of 3 sends
                // KEY_TYPE 1.
                bundle.putInt(ComplaintsActivity.KEY_TYPE, if (shareModel.type != 0) 1 else 2)
                bundle.putString(ComplaintsActivity.KEY_ID, shareModel.unitqueId)
                intent.putExtras(bundle)
                startActivityForResult(intent, ActivityRequestCode.ComplaintsActivity)
            }

        }
        squareAdapter.onDeleteListener = object : SquareAdapter.OnDeleteListener {
            override fun onDelete(position: Int, uniqueId: String?) {
                // Saves the position before sending the request, because the delete reply carries
                // no row index.
                adapterIndex = position
                onForm("media/moments/delete", mapOf("id" to uniqueId))
            }

        }

        // Created here and unregistered in onDestroyView, so the receiver lives exactly as long as
        // the view.
        receiver = ReceiverFactory.createActionReceiver(arrayListOf(momentLikeReceiverExcutor))
        startLocation()
    }

    override fun onDestroyView() {
        receiver?.let { ReceiverFactory.unRegisterReceiver(it) }
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Casts the host to LocationActivity, so this fragment can only live in such an activity.
     */
    fun startLocation() {
        (activity as LocationActivity).getCacheLocation()
    }


    /**
     * Starting again at page 1 makes the next list reply clear the adapter instead of appending to
     * it.
     */
    private fun reloadData() {
        request.page = 1
        querySquareList()
    }

    private fun querySquareList() {
        // request.param must already hold a SquareListBo, or the !! throws.
        if (request.page == 1) loadingHelper.showLoading()
        request.param!!.userId = userId
        squareAdapter.userId = userId
        onPost("media/moments/list", request)
    }

    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        // Branches on the same URL strings the requests were sent with. URLs not listed here are
        // ignored.
        when (url) {
            "media/moments/list" -> {
                loadingHelper.showContent()
                if (any == null) {
                    // A null body still updates the refresh layout's state for the current page,
                    // and request.page does not move.
                    checkEmptyState(requireView().findViewById(R.id.smart_refresh), request.page)
                    return
                }
                any as SquareHomeListPageVo
                // Uses the page number from the reply, so only a reply for page 1 clears the rows
                // already shown.
                if (any.page == 1) {
                    squareAdapter.clean()
                }
                val datas = arrayListOf<SquareBean>()
                // A null datas list adds nothing, though the empty-state check below still runs.
                any.datas?.forEach {
                    datas.add(it.toMomonets())
                }
                squareAdapter.addAll(datas)
                // The third argument is true only for a full page: with size 10, a reply of 10
                // items gives true and 7 gives false.
                checkEmptyState(
                    requireView().findViewById(R.id.smart_refresh),
                    request.page,
                    datas.size == request.size
                )
                // The page advances only here, so a failed load-more asks for the same page again
                // next time.
                request.page++
            }
            "media/moments/thumbUp" -> {
                if (any == null) return
                // The like result goes out as a local broadcast with action "action_moment_like",
                // tagged under key_from with this class's simple name.
                any as LikeResultVo
                val intent = Intent("action_moment_like")
                val bundle = Bundle()
                bundle.putSerializable("key_data", any)
                bundle.putString("key_from", this@HomePage2Fragment.javaClass.simpleName)
                intent.putExtras(bundle)
                // If localBroadcastManager is null, the safe call sends nothing.
                ReceiverFactory.localBroadcastManager?.sendBroadcast(intent)
            }
            "media/moments/delete" -> {
                // Removes the row saved in adapterIndex, which still holds -1 if no delete was
                // tapped first.
                squareAdapter.notifyRemoved(adapterIndex)
            }
        }
    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "media/moments/list" -> {
                // The network-error view replaces the content only when page 1 fails. A failed
                // later page keeps the list on screen.
                if (request.page == 1) {
                    loadingHelper.showNetWorkError()
                }
                checkEmptyState(requireView().findViewById(R.id.smart_refresh), request.page)
            }
        }
    }

    override fun onReload() {
        super.onReload()
        // Retrying from the error state restarts the list at page 1.
        reloadData()
    }

    override fun getContentViewID() = R.layout.fragment_square
    /**
     * userId defaults to null, so a call without it clears the previous user before the list
     * reloads from page 1.
     */
    fun setLocation(latLonPoint: LatLonPoint?, userId: String? = null) {
        this.latLonPoint = latLonPoint
        this.userId = userId
        reloadData()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomePage2Fragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
