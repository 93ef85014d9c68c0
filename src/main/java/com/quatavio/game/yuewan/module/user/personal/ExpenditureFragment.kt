/*
 * Shows the user's spending records as a paged list with pull-to-refresh and load-more. Setup
 * builds the adapter and refresh listener, then requests page 1. Every refresh or load-more
 * changes paramRequest.page and posts the same request. onSuccess and onError read that same page
 * number to decide whether to replace or append rows and which indicator to stop.
 */
package com.quatavio.game.yuewan.module.user.personal

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.http.req.PageRe
import com.quatavio.game.yuewan.http.req.ParamBean
import com.quatavio.game.yuewan.http.resp.BasePayLogResp
import com.quatavio.game.yuewan.http.resp.PayLogResp
import com.quatavio.game.yuewan.widget.adapter.ExpenditureAdapter
import kotlinx.android.synthetic.main.fragment_expenditure.*

import java.text.ParseException

/**
 *
 *@Description: 支出记录
 */
class ExpenditureFragment : HttpFragment() {
    /**
     * Created in initAdapter; the methods below reach it only through safe calls, except
     * checkEmptyState, which uses it directly.
     */
    var mAdapter : ExpenditureAdapter ? =null
    var list = ArrayList<PayLogResp>()
    var param : ParamBean = ParamBean()
    var paramRequest : PageRe<ParamBean> = PageRe()
    companion object {
        @JvmStatic
        fun newInstance() = ExpenditureFragment()
    }
    override fun getContentViewID(): Int {
        return  R.layout.fragment_expenditure
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        initListener()
        // Page 1 makes onSuccess replace the rows rather than append, and makes checkEmptyState
        // finish a refresh.
        paramRequest.page =1
        findPayLogPage()

    }

    fun  initAdapter(){
        recycler_view.layoutManager = LinearLayoutManager(activity)
        mAdapter = ExpenditureAdapter(list)
        // With this on, the empty view set below shows whenever the list has no rows.
        mAdapter?.isUseEmpty(true)
        val  view =  LayoutInflater.from(activity).inflate(R.layout.layout_comment_little_video_empty,null)
        view.findViewById<ImageView>(R.id.empty_iv).setBackgroundResource(R.drawable.xx_icon)
        val name :TextView =view.findViewById(R.id.empty_name_tv)
        name.text  =  getString(R.string.empty_data)
        mAdapter?.setEmptyView(view)
        recycler_view.adapter = mAdapter
    }

    fun initListener(){
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                paramRequest.page = 1
                findPayLogPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page goes up before the request is sent; onError steps it back if the load
                // fails.
                paramRequest.page ++
                findPayLogPage()
            }

        })
    }


    private  fun  findPayLogPage(){
        // The same param object is attached to every request, so the filter stays the same across
        // pages.
        paramRequest.param = param
        onPost("pay/userPayLog/findPayLogPage",paramRequest)
    }


    private  fun checkEmptyState() {
        // Clears any earlier no-more-data flag, so a refresh after reaching the end can load more
        // again.
        smart_refresh.setNoMoreData(false)
        if (paramRequest?.page == 1) {
            smart_refresh.finishRefresh()
        } else {

            // This assumes each earlier page came back full; for example, on page 3 with size 10,
            // 25 rows is fewer than 30, so there is no more data.
            if (mAdapter!!.data.size < paramRequest?.page!! * paramRequest?.size!!) {
                smart_refresh.finishLoadMoreWithNoMoreData()
            }
            smart_refresh!!.finishLoadMore()
        }
    }


    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int)     {
        super.onError(url, errorCode, errorMsg, reqCode)
        // This also runs on failure so the refresh or load-more indicator stops. A failed
        // load-more keeps the rows shown and steps the page back, so the next load-more asks for
        // that page again.
        if (paramRequest.page == 1) {
            // A first-page failure shows the network-error state instead of the list.
            loadingHelper.showNetWorkError()
            checkEmptyState()
        } else {
            paramRequest.page--
            smart_refresh.finishLoadMore()
        }

    }

    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url){
            "pay/userPayLog/findPayLogPage"->{
                loadingHelper.showContent()
                // This cast relies on this URL always returning a BasePayLogResp.
                val  data  = any  as BasePayLogResp
                if (paramRequest.page ==1) {
                    // Page 1 replaces the whole list, so refreshed data does not pile up on stale
                    // rows.
                    mAdapter?.data?.clear()
                    mAdapter?.setNewData(data.datas)
                } else {
                    mAdapter?.addData(data.datas)
                }
                mAdapter?.notifyDataSetChanged()
                // Runs after the rows change, because the row count decides whether there is no
                // more data.
                checkEmptyState()
            }
        }
    }
}
