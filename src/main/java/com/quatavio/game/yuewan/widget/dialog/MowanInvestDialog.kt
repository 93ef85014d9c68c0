/*
 * Shows a list of coin recharge options loaded from the server, and starts a payment when the user
 * taps one. The view stays hidden until the list arrives; a failed load closes the dialog. A tap
 * closes this dialog, builds a StartPayBo from the item's id and price, and opens a
 * PaymentTipsDialog on the host activity. A successful payment result is passed on through
 * onPayFinishListener. activity and leftCount must be set before the view is created.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.bean.MwCoinConfigVo
import com.quatavio.game.yuewan.bean.PayResultBean
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.widget.adapter.MowanInvestAdapter
import kotlinx.android.synthetic.main.dialog_mowan_invest.*

class MowanInvestDialog : DialogFragment() {

    // Host used for the loading indicator, toasts, the fragment manager and as owner of the
    // payment dialog; it is read from onViewCreated onward.
    lateinit var activity: HttpActivity
    // Read once in initView, so a value set after the view is created is not shown.
    var leftCount: String? = null
    // Called only when the payment dialog reports code "0".
    var onPayFinishListener: ((bean: PayResultBean) -> Unit)? = null

    var adapter = MowanInvestAdapter(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_mowan_invest, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept hidden so an empty list never shows: onSuccess makes the view visible, and onError
        // dismisses the dialog instead.
        view.visibility = View.GONE

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QUDemoFullStyle)

        initView()

        findPaymentTypeList()
    }

    fun initView() {
        investRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        investRecyclerView.adapter = adapter
        adapter.onItemClickListener = {
            startPay(it)
        }

        invest_delete_iv.setOnClickListener {
            dismiss()
        }

        left_count_tv.text = leftCount
    }

    fun startPay(item: MwCoinConfigVo) {
        // Items without an id are ignored. A null price is passed on as an empty string.
        if (!TextUtils.isEmpty(item.id)) {
            val fee = item.currentPrice
            showPaymentTipsDialog(item.id!!, fee ?: "")
        }
    }

    fun showPaymentTipsDialog(id: String, fee: String) {

        // This dialog is closed before the payment dialog opens, so the payment flow runs on the
        // activity's fragment manager, not on this fragment.
        dismiss()
        val body = StartPayBo()
        body.broadcastId = "0"                          // 广播ID
        // The paid and payable amounts are both the item's price, so no discount is applied.
        body.paidAmt = FormatUtil.stringToDouble(fee)   // 已付款
        body.payableAmt = FormatUtil.stringToDouble(fee) // 应付款
        body.redEnvelopeId = 0                          // 红包ID
        body.coinConfigId = id                          // 充值项Id
        body.photoId = "0"                              // 照片ID
        body.productName = getString(R.string.money_invest_mowan)      // 支付项名称
        body.spendType = 5                              // 消费类型
        body.spendUserId = CacheManager.getCacheInstance().userId   // 接收人id
        body.vipId = 0                                  // 会员ID
        body.orderMag = getString(R.string.money_invest_mowan) // 支付展示信息

        // 禁用第5项支付方式
        body.paymentTypeSupport!![5] = false

        // Declared as null first so the callback below can close the dialog it belongs to once the
        // factory has returned it.
        var dialog:PaymentTipsDialog? = null
        dialog = DialogFactory.getPaymentTipsDialog(activity, body) {
            // On success, the result is passed on and the payment dialog closes. On failure, the
            // dialog stays open and the server message is shown if it has one.
            if (it.code == "0") {
                onPayFinishListener?.invoke(it)
                dialog?.dismiss()
            } else {
                if (!TextUtils.isEmpty(it.message)) {
                    activity.showToast(it.message!!)
                }
            }
        }

        dialog.show(activity.supportFragmentManager, "showPaymentTipsDialog")
    }

    fun findPaymentTypeList() {
        activity.showLoading()
        HttpPostModel(object : HttpModelListener {
            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                // The response result is treated as a list of MwCoinConfigVo.
                val list = baseResp.result as List<MwCoinConfigVo>
                adapter.setNewData(list)

                activity.dismissLoading()
                // Uses view? because the fragment may have lost its view by the time the response
                // arrives.
                view?.setVisibility(View.VISIBLE)
            }

            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                activity.dismissLoading()
                activity.showToast(errorMsg)
                dismiss()
            }
        }).doPost("/pay/user/coinConfig/findCoinConfigList", mapOf("" to ""))
    }

}
