/*
 * Shows a paged list of withdrawal log entries with pull-to-refresh and load-more. The paging
 * state lives in paramRequest: a refresh sets it to page 1 and a load-more raises it before the
 * request, and findWithdrawToPage then posts it to the withdraw-log endpoint. The reply comes back
 * through onSuccess or onError, matched by URL. Page 1 replaces the adapter data while later pages
 * are appended, and checkEmptyState then closes the refresh or load-more indicator.
 */
package com.quatavio.game.yuewan.module.video

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.PageRe
import com.quatavio.game.yuewan.http.req.ParamBean
import com.quatavio.game.yuewan.http.resp.BaseWithdrawLogResp
import com.quatavio.game.yuewan.http.resp.WithdrawLogResp
import com.quatavio.game.yuewan.widget.adapter.WithdrawListAdapter
import kotlinx.android.synthetic.main.activity_withdraw_list.*
import org.json.JSONException

/**
 * 提现记录
 */

class WithdrawListActivity : HttpActivity() {
    var mAdapter: WithdrawListAdapter? = null
    /**
     * Starts empty and is the list the adapter is built on. onSuccess later points this field at
     * each response's rows, so after a load it holds only the last page received, not every row
     * shown.
     */
    var list: ArrayList<WithdrawLogResp> = ArrayList()
    var paramBean: ParamBean = ParamBean()
    /**
     * One request object serves every page query. Its page field is the paging cursor that
     * onRefresh, onLoadMore and onError change, and checkEmptyState reads it together with size.
     */
    var paramRequest: PageRe<ParamBean> = PageRe()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_list)
        initView()
        initAdapter()
        initListener()
    }

    fun initView() {
        title_view.text = getString(R.string.withdraw_record)
        loadingHelper.showLoading()
        // Page 1 is requested straight away, so the loading state shown above covers the first
        // load.
        findWithdrawToPage()
    }

    fun initAdapter() {

        withdraw_recycler.layoutManager = LinearLayoutManager(this)
        mAdapter = WithdrawListAdapter(list as MutableList<WithdrawLogResp>?)
        // With this enabled, the inflated empty layout set below stands in for the rows when the
        // list has none.
        mAdapter?.isUseEmpty(true)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_comment_little_video_empty, null) as View
        val header = LayoutInflater.from(this).inflate(R.layout.item_withdraw_header, null) as View
        mAdapter?.addHeaderView(header)
        view.findViewById<ImageView>(R.id.empty_iv).setBackgroundResource(R.drawable.xx_icon)
        val tv = view.findViewById<TextView>(R.id.empty_name_tv)
        tv.text = this.getString(R.string.empty_data)
        mAdapter?.setEmptyView(view)
        withdraw_recycler.adapter = mAdapter
    }

    fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts from the first page, so onSuccess replaces the data rather
                // than appending to it.
                paramRequest.page = 1
                findWithdrawToPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, so onSuccess sees a page above 1 and
                // appends. onError lowers it again on failure.
                paramRequest.page++
                findWithdrawToPage()
            }

        })
    }

    private fun findWithdrawToPage() {
        // The same paramBean is attached every time; only the page number differs between
        // requests.
        paramRequest.param = paramBean
        onPost("pay/userWithdraw/findWithdrawLogPage", paramRequest)
    }

    /**
     * 检查空的显示的状态
     */
    private fun checkEmptyState() {
        // Clears any earlier no-more-data flag first, so load-more can work again after a refresh
        // that follows reaching the end.
        smart_refresh.setNoMoreData(false)
        if (paramRequest.page == 1) {
            smart_refresh.finishRefresh()
        } else {
            // With page 3 and size 10, fewer than 30 rows shown marks the end of the data.
            if (mAdapter!!.data.size < paramRequest.page * paramRequest.size) {
                smart_refresh.finishLoadMoreWithNoMoreData()
            }
            smart_refresh.finishLoadMore()
        }
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // The refresh or load-more indicator is still finished on error, so it does not keep
        // spinning. A failed load-more keeps the rows shown and steps the page back, so the next
        // load-more asks for that page again.
        if (paramRequest.page == 1) {
            loadingHelper.showNetWorkError()
            checkEmptyState()
        } else {
            paramRequest.page--
            smart_refresh.finishLoadMore()
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "pay/userWithdraw/findWithdrawLogPage" -> {
                if (any != null) {
                    val baseWithdrawLogResp = any as BaseWithdrawLogResp
                    // The response rows replace the list field, and then either become the whole
                    // adapter data on page 1 or are appended on later pages.
                    list = baseWithdrawLogResp.datas as ArrayList<WithdrawLogResp>
                    if (paramRequest.page == 1) {
                        mAdapter?.setNewData(list)
                    } else {
                        mAdapter?.addData(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                    checkEmptyState()
                }
            }
        }

    }

}
