/*
 * Shows a paged list of reward log entries beside a summary amount and date range, with a tab
 * indicator for three time periods and a dialog holding two filter groups. Two request objects
 * hold the shared state: paramRequest drives the paged list and statisticalRequest drives the
 * summary. A tab change updates and reloads both, while a filter change or pull-to-refresh resets
 * paging and reloads only the list. Responses come back to onSuccess and are matched by request
 * path: page 1 replaces the adapter data, later pages append, and the page counter then moves
 * forward.
 */
package com.quatavio.game.yuewan.module.user

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.searchFilterBean.SearchFilterBean
import com.quatavio.game.yuewan.bean.searchFilterBean.SearchFilterKeyConditionBean
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.FindUserRewardLogBoReq
import com.quatavio.game.yuewan.http.req.FindUserRewardLogStatisticalBoReq
import com.quatavio.game.yuewan.http.resp.BaseDataResp
import com.quatavio.game.yuewan.http.resp.RewardLogStatisticalVo
import com.quatavio.game.yuewan.http.resp.RewardLogVoResp
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.adapter.IncomeDetailsAdapter
import com.quatavio.game.yuewan.widget.adapter.IndicatorAdapter
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.dialog.SearchFilteringDialog
import com.quatavio.game.yuewan.widget.divider.GridDividerItemDecoration
import com.quatavio.game.yuewan.widget.indicator.ColorBar
import com.quatavio.game.yuewan.widget.indicator.Indicator
import com.quatavio.game.yuewan.widget.indicator.OnTransitionTextListener
import kotlinx.android.synthetic.main.activity_income_details.*
import org.json.JSONException

class IncomeDetailActivity : HttpActivity(), SearchFilteringDialog.SearchFilterCallBack {
    /**
     * 筛选条件
     */
    var filter: ArrayList<SearchFilterBean> = ArrayList()
    /**
     * 收益明细请求参数
     */
    var paramRequest = FindUserRewardLogBoReq()
    /**
     * 收益金额统计请求参数
     */
    var statisticalRequest = FindUserRewardLogStatisticalBoReq()
    /**
     * Read from the "key_find_type" intent extra; when it is "1", the income label changes and
     * setViewData shows rewardBalance instead of rewardCoin.
     */
    var findType: String? = null
    /**
     * 适配器
     */
    var mAdapter: IncomeDetailsAdapter? = null
    /**
     * 指示器、按钮 数据
     */
    var tabs = arrayOf("今日", "本月", "累计")
    /**
     * These arrays are indexed by UI positions: rewardStatus by the second filter group's
     * selection, rewardType by the first group's selection, and timeTypes by the tab index, so
     * picking tab 1 sends "2".
     */
    var rewardStatus = arrayOf("0", "1")
    var rewardType = arrayOf("1", "2", "3")
    var timeTypes = arrayOf("1", "2", "3")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_details)
        initView()
        loadingHelper.showContent()
    }

    /**
     * The filter groups are built before the dialog can open, and findType is read before
     * initParamRequest copies it into both requests, so the tab layout is set up only after the
     * requests are ready.
     */
    fun initView() {
        getSearchFilterData()
        title_view.text = getString(R.string.income_details_title)
        findType = intent.getStringExtra("key_find_type")

        if (findType == "1") {
            income_tv.text = getString(R.string.income_details_pre)

        }
        initParamRequest()
        initTab()
        initAdapter()
        initListener()
    }

    private fun initTab() {
        val mTabAdapter = IndicatorAdapter(this)
        mTabAdapter.tabs = tabs
        tab_layout.setAdapter(mTabAdapter)
        tab_layout.setScrollBar(ColorBar(this, Color.parseColor("#FDC20C"), 5))
        tab_layout.setOnTransitionListener(
            OnTransitionTextListener().setColor(
                Color.parseColor("#FDC20C"),
                Color.parseColor("#666666")
            )
        )
        tab_layout.setOnItemSelectListener(object : Indicator.OnItemSelectedListener {
            override fun onItemSelected(selectItemView: View?, select: Int, preSelect: Int) {
                // With the safe call, a null param skips this assignment, so the list request
                // keeps its previous time type while the summary request changes.
                paramRequest.param?.timeType = timeTypes[select]
                statisticalRequest.timeType = timeTypes[select]
                // Going back to page 1 makes onSuccess replace the list instead of appending to
                // it.
                paramRequest.page = 1
                findPayLogPage()
                findRewardLogStatistical()
            }

        })
        tab_layout.setScrollBarPadding(WindowsUtil.dip2px(this, 160f))
        // Selects the first tab, "今日", which matches the timeTypes[0] already set in
        // initParamRequest.
        tab_layout.setCurrentItemAndData(0, true)
    }

    fun initAdapter() {
        money_recycler_view.layoutManager = LinearLayoutManager(this)
        money_recycler_view.addItemDecoration(
            GridDividerItemDecoration(
                1,
                ContextCompat.getColor(
                    this,
                    R.color.color_F2F2F2
                )
            )
        )

        // The adapter starts with no data and is filled only by findRewardLogPage responses.
        mAdapter = IncomeDetailsAdapter(null)
        money_recycler_view.adapter = mAdapter
    }

    private fun initListener() {
        rebate_desc_tv.setOnClickListener(this)
        income_filter_tv.setOnClickListener(this)
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh reloads only the list and leaves the summary as it is; load-more sends
                // the current page, which onSuccess has already advanced past the last loaded
                // page.
                paramRequest.page = 1
                findPayLogPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                findPayLogPage()
            }

        })
    }

    /**
     * The time label shows only startDate when endDate is empty; otherwise it shows "start至end".
     */
    fun setViewData(data: RewardLogStatisticalVo) {
        if (findType == "1") {
            income_amount_tv.text = data.rewardBalance
        } else
            income_amount_tv.text = data.rewardCoin

        if (TextUtils.isEmpty(data.endDate)) {
            income_time_tv.text = data.startDate
        } else
            income_time_tv.text = "${data.startDate}至${data.endDate}"
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.rebate_desc_tv ->
                IntentConstants.openWebActivity(
                    this@IncomeDetailActivity,
                    "https://share.example/#/rebate",
                    "返利说明"
                )
            R.id.income_filter_tv ->
                DialogFactory.createSearchFilteringDialog(filter, this)
                    .show(supportFragmentManager, "createSearchFilteringDialog")
        }
    }

    override fun searchFilterCallBack(isConfirm: Boolean) {
        // A selected position of -1 means nothing is picked, and null then removes that condition;
        // position 2 in the first group sends rewardType "3".
        if (filter[0].getSelectedPosition() != -1)
            paramRequest.param?.rewardType = rewardType[filter[0].getSelectedPosition()]
        else
            paramRequest.param?.rewardType = null
        if (filter[1].getSelectedPosition() != -1)
            paramRequest.param?.rewardStatus = rewardStatus[filter[1].getSelectedPosition()]
        else
            paramRequest.param?.rewardStatus = null
        paramRequest.page = 1
        findPayLogPage()
    }

    /**
     * 筛选条件集合
     */
    fun getSearchFilterData(): ArrayList<SearchFilterBean> {
        // The rebate group is added first and the settlement group second, and
        // searchFilterCallBack depends on that order through filter[0] and filter[1]; each call
        // appends two more groups to the same list.
        var bean = SearchFilterKeyConditionBean()
        bean.name = getString(R.string.income_details_rebate)
        var rebates = resources.getStringArray(R.array.income_details_rebates)
        bean.conditional.addAll(rebates)
        var bean1 = SearchFilterKeyConditionBean()
        bean1.name = getString(R.string.income_details_settle)
        var settle = resources.getStringArray(R.array.income_details_settles)
        bean1.conditional.addAll(settle)

        filter.add(bean)
        filter.add(bean1)
        return filter
    }

    fun initParamRequest() {
        paramRequest.param?.findType = findType
        paramRequest.param?.timeType = timeTypes[0]
        statisticalRequest.findType = findType
        statisticalRequest.timeType = timeTypes[0]
    }


    /**
     * The paths used here are also the keys that onSuccess matches on, so changing one means
     * changing both.
     */
    private fun findPayLogPage() {
        onPost(
            "/pay/user/rewardLog/findRewardLogPage",
            paramRequest
        )
    }

    private fun findRewardLogStatistical() {
        onPost(
            "/pay/user/rewardLog/findRewardLogStatistical",
            statisticalRequest
        )
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/pay/user/rewardLog/findRewardLogStatistical" -> {
                setViewData(any as RewardLogStatisticalVo)
            }
            "/pay/user/rewardLog/findRewardLogPage" -> {
                // page still holds the number that was just requested, so the page == 1 test tells
                // a fresh load apart from load-more.
                var resp = any as BaseDataResp<RewardLogVoResp>
                if (paramRequest.page == 1)
                    mAdapter?.setNewData(resp.datas)
                else
                    mAdapter?.addData(resp.datas ?: throw NullPointerException())
                mAdapter?.notifyDataSetChanged()
                checkEmptyState()
                // The counter moves forward only after checkEmptyState, which needs the requested
                // page number for its item-count check.
                paramRequest.page++
            }
        }

    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // After a failed load-more the page still names the unloaded page, so only its indicator
        // is stopped; paging goes on and the next load-more asks for that page again.
        if (paramRequest.page == 1) checkEmptyState() else smart_refresh.finishLoadMore()
    }

    /**
     * Clearing the no-more-data flag first lets a refresh turn loading back on after an earlier
     * end of data.
     */
    private fun checkEmptyState() {
        smart_refresh.setNoMoreData(false)
        if (paramRequest.page == 1) {
            smart_refresh.finishRefresh()
        } else {
            // Fewer items than page × size means the last page came back short; with size 10 on
            // page 2, holding 15 items is less than 20, so no more loads are offered.
            if ((mAdapter?.data?.size ?: 0) < paramRequest.page * paramRequest.size) {
                smart_refresh.finishLoadMoreWithNoMoreData()
            }
            smart_refresh.finishLoadMore()
        }
    }

}
