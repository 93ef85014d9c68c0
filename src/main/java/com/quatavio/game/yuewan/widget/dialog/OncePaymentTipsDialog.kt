/*
 * Lets the user pick a payment method for a prepared StartPayBo and then starts the payment. When
 * the view is created, it loads the available payment types into the list. A tap writes that type
 * into body and calls PayUtil.startPay. The result goes to onPayFinishListener, and the dialog
 * then closes. activity and body must be set before the view is created.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.bean.PayResultBean
import com.quatavio.game.yuewan.bean.PaymentTypeVo
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.util.PayUtil
import com.quatavio.game.yuewan.widget.adapter.PaymentTipsAdapter
import kotlinx.android.synthetic.main.dialog_once_payment_tips.*

class OncePaymentTipsDialog  : DialogFragment() {

    lateinit var activity: HttpActivity
    // Prepared by the caller. Only paymentType is changed here, by a list tap.
    lateinit var body: StartPayBo
    var onPayFinishListener: ((bean: PayResultBean) -> Unit)? = null

    var adapter = PaymentTipsAdapter(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_once_payment_tips, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QUDemoFullStyle)

        initView()

        findPaymentTypeList()
    }

    fun initView() {
        payment_way_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        payment_way_list.adapter = adapter
        adapter.onItemClickListener = {
            body.paymentType = it.paymentType   // 支付类型
            startPay()
        }
    }

    fun startPay() {
        // Stops the payment and shows a prompt when no payment type has been chosen yet.
        if (body.paymentType == null) {
            activity.showToast(R.string.payment_way_choose)
            return
        }
        // The request sent to PayUtil is the clone, with the display text (orderMag) and
        // paymentTypeCn cleared.
        val startPayBo = body.clone()
        startPayBo.orderMag = null
        startPayBo.paymentTypeCn = null
        // Whatever result PayUtil returns is passed on without checking its code, and then this
        // dialog closes.
        PayUtil.startPay(activity, startPayBo) {
            onPayFinishListener?.invoke(it)
            dismiss()
        }
    }

    fun findPaymentTypeList() {
        activity.showLoading()
        HttpPostModel(object : HttpModelListener {
            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                val list = baseResp.result as List<PaymentTypeVo>
                adapter.setNewData(list)
                activity.dismissLoading()
            }

            // On failure the dialog stays open with an empty list; only a toast is shown.
            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                activity.dismissLoading()
                activity.showToast(errorMsg)
            }
        }).doPost("/pay/pay/findPaymentTypeList", mapOf("" to ""))
    }

}
