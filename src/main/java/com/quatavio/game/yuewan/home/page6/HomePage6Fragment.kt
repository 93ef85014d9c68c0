/*
 * Lists nearby users in a two-column grid and lets the user follow or unfollow them. onViewCreated
 * wires up the grid, the adapter callbacks and pull-to-refresh, then calls reloadNearme.
 * reloadNearme builds fresh search parameters and posts the search, while load-more posts the same
 * parameter object again. Every server reply arrives in onSuccess and is routed by its url. The
 * search branch fills the adapter and updates the refresh layout's empty state. attentionPosition
 * and nearMeSearchBo are the state shared between requests and their replies.
 */
package com.quatavio.game.yuewan.home.page6

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.bean.AttentionListBean
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.home.ArtistListAdapter
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.http.req.IndexSearchBo
import com.quatavio.game.yuewan.http.resp.IndexSearchVo
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.checkEmptyState
import java.text.ParseException

class HomePage6Fragment :HttpFragment() {

    override fun getContentViewID(): Int {
        return R.layout.fragment_artist
    }
    /**
     * Row of the latest follow or unfollow request. A newer request overwrites it, so onSuccess
     * updates whichever row was stored last.
     */
    var attentionPosition: Int = 0
    /**
     * Stays null until reloadNearme runs. queryNearMe and onSuccess dereference it with !!, so
     * reloadNearme must come first.
     */
    var nearMeSearchBo: IndexSearchBo? = null
    var adapter:ArtistListAdapter= ArtistListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSmartView()
        reloadNearme()
    }

    fun initSmartView() {
        // view is only non-null after onCreateView, which is why this is called from
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.list_view).layoutManager = GridLayoutManager(activity, 2)
        view!!.findViewById<RecyclerView>(R.id.list_view).adapter = adapter

        adapter.setOnAttentionActionListener(object : ArtistListAdapter.OnAttentionActionListener {
            override fun onAttention(position: Int, uniqueId: String) {
                goAttention(position,uniqueId)
            }

            override fun onAttentionCancel(position: Int, uniqueId: String) {
                goCancelAttention(position,uniqueId)
            }
        })

        // Pull-to-refresh rebuilds the parameters with reloadNearme. Load-more resends the current
        // object unchanged, since no paging field is changed here.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                queryNearMe()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadNearme()
            }
        })

    }
    /**
     * 关注
     */
    fun goAttention(position: Int, uniqueId: String) {
        // Saved so that the reply handled in onSuccess knows which row to update.
        attentionPosition = position
        onForm("user/friend/attention", mapOf("friendId" to uniqueId))

    }

    /**
     * 取消关注
     */
    fun goCancelAttention(position: Int, uniqueId: String) {
        attentionPosition = position
        onForm("user/friend/cancelAttention", mapOf("friendId" to uniqueId))
    }

    /**
     * Every call builds a new request, which drops whatever state the previous request object
     * held.
     */
    fun reloadNearme() {
        nearMeSearchBo = IndexSearchBo()
        // If no location is cached, latLon is null and both coordinates are sent as null.
        nearMeSearchBo!!.latitude = CacheManager.cacheInstance.latLon?.latitude
        nearMeSearchBo!!.longitude = CacheManager.cacheInstance.latLon?.longitude
        nearMeSearchBo!!.sex = 1
        // Marks the next reply as a first page, which picks empty-state mode 1 in onSuccess.
        nearMeSearchBo!!.refreshFlag = true
        queryNearMe()
    }

    fun queryNearMe() {
        onPost("search/indexSearch/indexSearch", nearMeSearchBo!!)
    }

    @Throws(ParseException::class)
    public override fun onSuccess(url: String,  data: Any?, reqCode: Int) {
        // The base class handles the reply before this fragment reacts to it.
        super.onSuccess(url, data, reqCode)
        when(url){
            "user/friend/attention","user/friend/cancelAttention"->{
                adapter.attentionActionSuccess(attentionPosition)
                if (url == "user/friend/attention")
                    showToast(R.string.attention_success)
                else
                    showToast(R.string.attention_cancel_success)
            }

            "search/indexSearch/indexSearch"->{
                // Shows the content view on any search reply, even one with null data.
                loadingHelper.showContent()
                if (data!=null) {
                    val vo=data as IndexSearchVo
                    // The server's cleanFlag decides whether the current rows are dropped before
                    // the new ones are appended. It must be non-null, or !! throws.
                    if (vo.cleanFlag!!) {
                        adapter.clean()
                    }
                    val dataList = ArrayList<AttentionListBean>()
                    if (vo.indexUserInfoVoList != null)
                        for (infoVo in vo.indexUserInfoVoList!!) {
                            dataList.add(infoVo.toAttentionListBean(activity as Context))
                        }
                    adapter.addAll(dataList)
                    // Mode 1 follows a refresh and mode 2 a load-more. The flag is true when the
                    // reply holds exactly as many items as the requested size, e.g. size 20 and 20
                    // users returned.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).checkEmptyState(if(nearMeSearchBo!!.refreshFlag)1 else 2, nearMeSearchBo!!.size == dataList.size)
                }else{
                    // A null reply is always treated as a first page, with false as the flag.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).checkEmptyState(1, false)
                }

                // Cleared after every search reply, with or without data, so later load-more
                // replies use mode 2 until the next reloadNearme.
                nearMeSearchBo!!.refreshFlag = false
            }
        }

    }

}
