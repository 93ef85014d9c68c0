/*
 * Shows a coin wallet screen with the balance, the withdrawable amount, a withdraw-rate tip and a
 * paged coin log in a pull-to-refresh list. The host can push wallet and commission data in
 * through two properties, whose setters redraw the matching views once the fragment is added. Log
 * pages are fetched by posting paramRequest to one endpoint. The reply comes back through
 * onSuccess or onError, keyed by that URL, which replace or append rows and then settle the
 * refresh indicators in checkEmptyState. paramRequest.page is the shared cursor: refresh and
 * recharge reset it to 1, load-more raises it, and a failed load-more steps it back.
 */
package com.quatavio.game.yuewan.module.user.personal

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.PageRe
import com.quatavio.game.yuewan.http.req.ParamBean
import com.quatavio.game.yuewan.http.resp.BaseDataResp
import com.quatavio.game.yuewan.http.resp.CoinLogVo
import com.quatavio.game.yuewan.http.resp.MwCommissionConfig
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import com.quatavio.game.yuewan.module.user.CashMoneyActivity
import com.quatavio.game.yuewan.module.user.ExpenditureActivity
import com.quatavio.game.yuewan.module.video.WithdrawMowanCoinActivity
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.adapter.CashMoneyCoinAdapter
import com.quatavio.game.yuewan.widget.dialog.AlipayDialog
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.divider.GridDividerItemDecoration

import java.text.ParseException

class CashMoneyMowanFragment : HttpFragment() {

    /**
     * Backing list handed to the adapter in initAdapter; checkEmptyState counts the adapter's
     * data.
     */
    var list = ArrayList<CoinLogVo>()
    var paramBean = ParamBean()
    /**
     * Paging request reused for every log call; its page field decides whether a response replaces
     * or appends rows.
     */
    var paramRequest = PageRe<ParamBean>()
    var mAdapter: CashMoneyCoinAdapter? = null
    var dialog: AlipayDialog? = null

    /**
     * Setting this redraws the two balance labels. The setter may run before the view exists,
     * hence the isAdded check in setCashTextView.
     */
    var walletResp: UserWalletResp? = null
        set(value) {
            field = value
            setCashTextView()
        }
    var mwCommissionConfig: MwCommissionConfig? = null
        set(value) {
            field = value
            setMoneyTip()
        }

    override fun getContentViewID(): Int = R.layout.fragment_cash_woman_money

    /**
     * Views are looked up with requireView, so setup runs here, after the view is created.
     * initView starts the first page load before initListener wires the refresh callbacks.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initAdapter()
        initListener()
    }

    fun initView() {
        // With no config yet, the cycle shows as "0"; setMoneyTip redraws this label once the
        // config arrives.
        val str = FormatUtil.getDoubleFormat(mwCommissionConfig?.coinWithdrawRate)
        requireView().findViewById<TextView>(R.id.money_mowan_tip3).text = Html.fromHtml(getString(R.string.money_mowan_tip3, mwCommissionConfig?.withdrawCycle ?: "0", str))
        setCashTextView()

        paramRequest.page = 1
        findWalletLogPage()
    }

    fun setMoneyTip() {
        if (!isAdded) return
        val str = FormatUtil.getDoubleFormat(mwCommissionConfig?.coinWithdrawRate)
        requireView().findViewById<TextView>(R.id.money_mowan_tip3).text = Html.fromHtml(getString(R.string.money_mowan_tip3, mwCommissionConfig?.withdrawCycle ?: "0", str))
    }

    fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.money_recycler_view).layoutManager = LinearLayoutManager(activity)
        // Draws a divider of width 1 between log rows.
        requireView().findViewById<RecyclerView>(R.id.money_recycler_view).addItemDecoration(GridDividerItemDecoration(1, ContextCompat.getColor(activity!!, R.color.color_F2F2F2)))
        mAdapter = CashMoneyCoinAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.money_recycler_view).adapter = mAdapter
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.money_cash_tv).setOnClickListener(this)
        requireView().findViewById<TitleView>(R.id.money_pay_detail_tv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rebate_layout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.money_recharge_tv).setOnClickListener(this)

        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                paramRequest.page = 1
                findWalletLogPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; onError undoes this when the load
                // fails.
                paramRequest.page = paramRequest.page + 1
                findWalletLogPage()
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.money_cash_tv -> {
                val intent = Intent(activity, WithdrawMowanCoinActivity::class.java)
                intent.putExtra("walletResp", walletResp)
                // Started from the host activity, so request code 100 returns to the activity's
                // onActivityResult, not this fragment's.
                activity?.startActivityForResult(intent, 100)
            }
            R.id.money_pay_detail_tv -> {
                startActivity(Intent(activity, ExpenditureActivity::class.java))
            }
            R.id.rebate_layout -> {
                IntentConstants.openIncomeDetailActivity(context!!, "2")
            }
            R.id.money_recharge_tv -> {
                // The current coin balance, or "0" with no wallet yet, is passed to the dialog.
                val dialog = DialogFactory.getMowanInvestDialog(activity as HttpActivity, walletResp?.coin ?: "0") {
                    // Code "0" counts as success. The host, cast to CashMoneyActivity, then
                    // reloads the wallet, and the log is fetched again.
                    if (it.code == "0") {
                        showToast("充值成功")
                        (activity as CashMoneyActivity).findUserWallet()
                        // The log reloads from page 1, where the new entry is.
                        paramRequest.page = 1
                        findWalletLogPage()
                    } else {
                        showToast(it.message ?: "充值失败")
                    }
                }
                dialog.show(activity!!.supportFragmentManager, "getMowanInvestDialog")
            }
        }
    }


    private fun findWalletLogPage() {
        // The same paramBean is attached on every call, so the filter stays fixed across pages.
        paramRequest.param = paramBean
        onPost("/pay/userWallet/findCoinLogPage", paramRequest)
    }

    private fun setCashTextView() {
        if (!isAdded) return
        // Both labels take the strings as given; a null wallet leaves them empty.
        requireView().findViewById<TextView>(R.id.cash_balance_tv).text = walletResp?.coin

        requireView().findViewById<TextView>(R.id.case_withdraw_tv).text = walletResp?.canWithdrawCoin
    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "/pay/userWallet/findCoinLogPage" -> {
                // The refresh and load-more indicators must also be stopped on failure, or they
                // keep spinning. A failed load-more keeps the rows shown and steps the page back,
                // so the next load-more asks for that page again.
                if (paramRequest.page == 1) {
                    // A failed first page shows the network-error view, and checkEmptyState then
                    // stops the refresh indicator.
                    loadingHelper.showNetWorkError()
                    checkEmptyState()
                } else {
                    paramRequest.page--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                }
            }
        }
    }

    private fun checkEmptyState() {
        // Clears any earlier no-more-data flag so that load-more works again after a refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setNoMoreData(false)
        if (paramRequest.page == 1) requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
        else {
            // Fewer rows than page times size means the last page came back short, so load-more is
            // turned off. For example, with size 10 on page 3, 27 rows gives 27 < 30 and ends the
            // list, while 30 rows keeps it open.
            if (mAdapter!!.data.size < paramRequest.page * paramRequest.size)
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
        }
    }

    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/pay/userWallet/findCoinLogPage" -> {
                loadingHelper.showContent()
                any as BaseDataResp<CoinLogVo>

                // Page 1 replaces the rows, whether from the first load, a refresh or a recharge;
                // later pages append.
                if (paramRequest.page == 1) {
                    mAdapter?.setNewData(any.datas)
                } else {
                    mAdapter?.addData(any.datas!!)
                }
                mAdapter?.notifyDataSetChanged()

                checkEmptyState()
            }
        }
    }

}
