/*
 * Shows the user's wallet balance, withdrawable amount, bound Alipay account and withdrawal rules,
 * above a paged list of balance log rows inside a pull-to-refresh layout. Assigning walletResp or
 * mwCommissionConfig redraws their views at once, but only while the fragment is added, and
 * initView draws both again once the view exists. The page number in paramRequest is shared by
 * refresh, load-more, onSuccess and onError. Refresh resets it to 1 and load-more raises it before
 * posting. onSuccess replaces or appends rows depending on it, and a failed load-more steps it
 * back. A successful Alipay binding calls findUserWallet on the host CashMoneyActivity.
 */
package com.quatavio.game.yuewan.module.user.personal

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.PageRe
import com.quatavio.game.yuewan.http.req.ParamBean
import com.quatavio.game.yuewan.http.resp.MwCommissionConfig
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import com.quatavio.game.yuewan.http.resp.WalletLogBean
import com.quatavio.game.yuewan.http.resp.WalletLogResp
import com.quatavio.game.yuewan.module.user.CashMoneyActivity
import com.quatavio.game.yuewan.module.user.ExpenditureActivity
import com.quatavio.game.yuewan.module.video.WithdrawActivity
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.adapter.CashMoneyAdapter
import com.quatavio.game.yuewan.widget.dialog.AlipayDialog
import com.quatavio.game.yuewan.widget.divider.GridDividerItemDecoration

import java.text.ParseException

/**
 * 提现
 */
class CashMoneyFragment : HttpFragment() {
    /**
     * Holds the most recent binding dialog, so that the dialog's own listener can dismiss it
     * through this field.
     */
    var dialog: AlipayDialog? = null

    var mAdapter: CashMoneyAdapter? = null

    /**
     * Starts as the empty list handed to the adapter, then is reassigned to each response's page
     * of rows.
     */
    var list: ArrayList<WalletLogBean> = ArrayList()

    /**
     * The setter redraws the withdrawal tip on every assignment; setMoneyTip ignores calls made
     * while the fragment is not added.
     */
    var mwCommissionConfig: MwCommissionConfig? = null
        set(value) {
            field = value
            setMoneyTip()
        }

    /**
     * The setter redraws the balance texts and the account subtitle on every assignment, with the
     * same isAdded guard.
     */
    var walletResp: UserWalletResp? = null
        set(value) {
            field = value
            setCashTextView()
        }

    var paramBean: ParamBean = ParamBean()

    /**
     * The page counter here decides whether a response replaces or extends the list; param is set
     * to paramBean before every post.
     */
    var paramRequest = PageRe<ParamBean>()


    /**
     * initView posts the first page request before initAdapter creates mAdapter; onSuccess reaches
     * the adapter through mAdapter?.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initAdapter()
        initListener()
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_cash_money
    }

    fun initView() {
        setCashTextView()

        paramRequest.page = 1
        findWalletLogPage()

        //提现规则
        setMoneyTip()
    }

    /**
     * With a null config, the cycle falls back to "0" and the rate is formatted from null by
     * FormatUtil.
     */
    fun setMoneyTip() {
        if (!isAdded) {
            return
        }

        val doubleFormat = FormatUtil.getDoubleFormat(mwCommissionConfig?.balanceWithdrawRate)
        view.findViewById<TextView>(R.id.money_tip_tv).text =
                Html.fromHtml(getString(R.string.money_tip, mwCommissionConfig?.withdrawCycle
                        ?: "0", doubleFormat))
    }


    fun initAdapter() {
        view.findViewById<RecyclerView>(R.id.money_recycler_view).layoutManager = LinearLayoutManager(activity)

        // activity!! throws if the fragment is detached when this runs.
        val color = ContextCompat.getColor(activity!!, R.color.color_F2F2F2)
        view.findViewById<RecyclerView>(R.id.money_recycler_view).addItemDecoration(GridDividerItemDecoration(1, color))

        mAdapter = CashMoneyAdapter(list)
        view.findViewById<RecyclerView>(R.id.money_recycler_view).adapter = mAdapter

    }


    /**
     * All four views send their clicks to onClick below.
     */
    private fun initListener() {
        view.findViewById<TextView>(R.id.money_cash_tv).setOnClickListener(this)
        view.findViewById<TitleView>(R.id.cash_alipay_tv).setOnClickListener(this)
        view.findViewById<TitleView>(R.id.money_pay_detail_tv).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.rebate_layout).setOnClickListener(this)

        view.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                paramRequest.page = 1
                findWalletLogPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request; onError lowers it again if this page
                // fails.
                paramRequest.page++
                findWalletLogPage()
            }
        })
    }


    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            // With a bound account, the withdraw screen is started from the host activity with
            // request code 100, so the result goes to the activity rather than this fragment.
            // Without an account, the binding dialog opens instead.
            R.id.money_cash_tv -> {
                if (!TextUtils.isEmpty(walletResp?.alipayAccount)) {
                    val intent = Intent(activity, WithdrawActivity::class.java)
                    intent.putExtra("walletResp", walletResp)

                    // 判断活动是否存在，以免崩溃
                    activity?.startActivityForResult(intent, 100)

                } else {
                    dialogBind()
                }
            }

            R.id.cash_alipay_tv -> {
                dialogBind()
            }

            R.id.money_pay_detail_tv -> {
                startActivity(Intent(activity, ExpenditureActivity::class.java))
            }

            R.id.rebate_layout -> {
                IntentConstants.openIncomeDetailActivity(context!!, "1")
            }
        }
    }


    /**
     * Each call creates a new dialog and replaces the field. An empty account or name shows a
     * toast and leaves the dialog open.
     */
    fun dialogBind() {
        dialog = AlipayDialog.newInstance()
        dialog?.setListener(object : AlipayDialog.AlipayDialogListener {
            override fun onLeftListener(account: String, name: String) {
                if (TextUtils.isEmpty(account)) {
                    showToast("支付宝账号不能为空")
                    return
                }
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空")
                    return
                }

                dialog?.dismiss()
                bindingAlipay(account, name)
            }

        })

        dialog?.show(childFragmentManager, "hello")
    }


    /**
     * 余额流水
     */
    private fun findWalletLogPage() {
        paramRequest.param = paramBean
        onPost("pay/userWallet/findBalanceLogPage", paramRequest)
    }

    private fun setCashTextView() {
        if (!isAdded) {
            return
        }
        // A null walletResp leaves both texts empty.
        view.findViewById<TextView>(R.id.cash_balance_tv).text = walletResp?.balance
        view.findViewById<TextView>(R.id.case_withdraw_tv).text = walletResp?.canWithdrawBalance

        // The subtitle is only overwritten when an account exists; otherwise its previous text
        // stays.
        if (!TextUtils.isEmpty(walletResp?.alipayAccount)) {
            view.findViewById<TitleView>(R.id.cash_alipay_tv).subTitleText?.text = walletResp?.alipayAccount
        }
    }


    /**
     * 绑定支付宝
     */
    private fun bindingAlipay(alipayAccount: String, alipayName: String) {
        val map = mapOf(
                "alipayAccount" to alipayAccount,
                "alipayName" to alipayName
        )
        // onSuccess matches on this exact path, leading slash included, so the two strings must
        // stay the same.
        onPost("/pay/userWallet/bindingAlipay", map)
    }


    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "pay/userWallet/findBalanceLogPage" -> {
                // The refresh or load-more indicator is still finished on failure, so it does not
                // stay visible. A failed load-more keeps the rows shown and steps the page back, so
                // the next load-more asks for that page again.
                if (paramRequest.page == 1) {
                    loadingHelper.showNetWorkError()
                    checkEmptyState()
                } else {
                    paramRequest.page--
                    view.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                }
            }

        }

    }

    /**
     * Clears any earlier no-more-data state first. Page 1 only ends the refresh. On later pages,
     * if size is 10 and page is 3, 25 adapter rows is below 30, so the list is marked as having no
     * more data before load-more ends.
     */
    private fun checkEmptyState() {
        view.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setNoMoreData(false)

        if (paramRequest.page == 1) {
            view.findViewById<SmartRefreshLayout>(R.id.smart_refresh)?.finishRefresh()

        } else {
            if (mAdapter!!.data.size < paramRequest.page * paramRequest.size) {
                view.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
            }
            view.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
        }
    }


    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/pay/userWallet/bindingAlipay" -> {
                (activity as CashMoneyActivity)?.findUserWallet()
            }

            "pay/userWallet/findBalanceLogPage" -> {
                loadingHelper.showContent()
                any as WalletLogResp
                // datas is cast unchecked to an ArrayList of log rows.
                list = any.datas as ArrayList<WalletLogBean>

                // Page 1 replaces the rows shown; any later page is appended after them.
                if (paramRequest.page == 1) {
                    mAdapter?.setNewData(list)
                } else {
                    mAdapter?.addData(list)
                }

                mAdapter?.notifyDataSetChanged()
                // Finishes the refresh or load-more indicator and sets the no-more-data flag from
                // the new row count.
                checkEmptyState()
            }
        }
    }


}
