/*
 * Shows a paged list of coin withdrawal log entries, reusing the withdraw list layout with a
 * coin-specific header label. paramRequest carries the page number: a refresh resets it to 1 and a
 * load-more raises it, and findWithdrawToPage posts it to the coin-log endpoint. Replies arrive
 * through onSuccess or onError, matched by URL. Page 1 replaces the adapter data, later pages are
 * appended, and checkEmptyState closes the refresh or load-more indicator and sets the end-of-data
 * state.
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
import com.quatavio.game.yuewan.http.resp.BaseDataResp
import com.quatavio.game.yuewan.http.resp.UserWithdrawCoinLogVo
import com.quatavio.game.yuewan.widget.adapter.WithdrawMowanCoinListAdapter
import kotlinx.android.synthetic.main.activity_withdraw_list.*
import org.json.JSONException

/**
 * 提现记录
 */

class WithdrawMowanCoinListActivity: HttpActivity() {

    var mAdapter: WithdrawMowanCoinListAdapter? = null
    /**
     * The adapter is built on this empty list, and it is never reassigned. Rows from responses go
     * straight into the adapter.
     */
    var list: ArrayList<UserWithdrawCoinLogVo> = ArrayList()
    var paramBean: ParamBean = ParamBean()
    /**
     * This shared request is the paging cursor. onRefresh, onLoadMore and onError change its page,
     * and checkEmptyState compares page times size with the rows shown.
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
        // Requests page 1 straight away, under the loading state shown just before.
        findWithdrawToPage()
    }

    fun initAdapter() {

        withdraw_recycler.layoutManager = LinearLayoutManager(this)
        mAdapter = WithdrawMowanCoinListAdapter(list)
        mAdapter?.isUseEmpty(true)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_comment_little_video_empty, null) as View
        val header = LayoutInflater.from(this).inflate(R.layout.item_withdraw_header, null) as View
        val tv1 = header.findViewById<TextView>(R.id.item_withdraw_money)
        // The shared header layout is relabelled so its amount column reads as coins.
        tv1.text = getString(R.string.withdraw_list_money_coin)
        mAdapter?.addHeaderView(header)
        view.findViewById<ImageView>(R.id.empty_iv).setBackgroundResource(R.drawable.xx_icon)
        val tv = view.findViewById<TextView>(R.id.empty_name_tv)
        tv.text = this.getString(R.string.empty_data)
        // This view stands in for the rows when the adapter has no data, because the empty view is
        // enabled above.
        mAdapter?.setEmptyView(view)
        withdraw_recycler.adapter = mAdapter
    }

    fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh goes back to the first page, so the reply replaces the rows instead of
                // appending them.
                paramRequest.page = 1
                findWithdrawToPage()

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so onSuccess appends. onError steps it back if the
                // request fails.
                paramRequest.page++
                findWithdrawToPage()
            }

        })
    }

    private fun findWithdrawToPage() {
        // The same paramBean goes with each request; only the page number changes.
        paramRequest.param = paramBean
        onPost("/pay/userWithdraw/findWithdrawCoinLogPage", paramRequest)
    }

    /**
     * 检查空的显示的状态
     */
    private fun checkEmptyState() {
        // Resets any earlier no-more-data flag, so a refresh after the end was reached re-enables
        // load-more.
        smart_refresh.setNoMoreData(false)
        if (paramRequest.page == 1) {
            smart_refresh.finishRefresh()
        } else {
            // With page 2 and size 20, fewer than 40 rows shown marks the end of the data.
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
            "/pay/userWithdraw/findWithdrawCoinLogPage" -> {
                if (any != null) {
                    val resp = any as BaseDataResp<UserWithdrawCoinLogVo>
                    if (paramRequest.page == 1) {
                        // On page 1 the response rows become the whole adapter data, dropping any
                        // rows shown before the refresh.
                        mAdapter?.setNewData(resp.datas)
                    } else {
                        // Later pages are appended, and checkEmptyState then compares the total
                        // row count against page times size.
                        mAdapter?.addData(resp.datas!!)
                    }
                    mAdapter?.notifyDataSetChanged()
                    checkEmptyState()
                }
            }
        }
    }

}
