/*
 * Starts a payment by posting the order body to the server, then passes the returned order string
 * to a third-party payment path chosen by paymentType, and reports a PayResultBean to the caller's
 * listener. The listener, the weakly held activity and payLogId are shared object state set by
 * startPay. After the third-party app returns, onPayThirdFinish must be called so the pay log is
 * queried with that payLogId. A second startPay replaces the first one's listener and log id.
 */
package com.quatavio.game.yuewan.util

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.bean.PayResultBean
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.PayInfoResp
import org.json.JSONObject
import java.lang.ref.WeakReference

object PayUtil {
    /**
     * Receives the outcome; code "0" marks success in results built here, other codes come from
     * server errors or the WeChat checks.
     */
    var onPayFinishListener: ((PayResultBean) -> Unit)? = null
    /**
     * Filled from the startPay response and read by findPayLogById; while null, the posted map
     * carries a null value.
     */
    var payLogId: Int? = null
    /**
     * Held weakly so this singleton does not keep the Activity alive; get() may later return null.
     */
    var activity: WeakReference<Activity>? = null

    fun startPay(activity: Activity, body: StartPayBo, onPayFinishListener: ((PayResultBean) -> Unit)? = null) {
        this.onPayFinishListener = onPayFinishListener
        this.activity = WeakReference(activity)
        LoadingUtil.showLoading(activity)
        body.paymentTypeSupport = null
        HttpPostModel(object : HttpModelListener {
            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                LoadingUtil.dismissLoading()
                // Assumes the result is a PayInfoResp; any other type throws ClassCastException.
                val resp = baseResp.result as PayInfoResp
                payLogId = resp.payLogId
                onPayInfoLoadFinish(activity, resp, body)
            }

            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                onPayFinished(errorCode, errorMsg)
            }
        })
                .doPost("/pay/pay/startPay", body) // 发起支付
    }

    private fun onPayInfoLoadFinish(activity: Activity, resp: PayInfoResp, body: StartPayBo) {
        val payInfo = resp.payInfo
        val orderInfo = payInfo?.payInfo
        // A missing paymentType defaults to 1, the zhiFuBaoPay branch.
        startThirdPay(activity, orderInfo, body.paymentType ?: 1)
    }

    private fun startThirdPay(activity: Activity, orderInfo: String?, type: Int) {
        // Types 1 and 2 hand off to an SDK path; any value outside 1 to 3 reports success with
        // code "0" immediately.
        when (type) {
            1 -> zhiFuBaoPay(activity, orderInfo)
            2 -> weiXinPay(activity, orderInfo)
            3 -> {
            }
            else -> onPayFinished("0", activity.getString(R.string.payment_success))
        }
    }

    fun onPayThirdFinish() {
        activity.apply {
            findPayLogById()
        }
    }

    // 直接去回调
    private fun onPayFinished(errorCode: String, errorMsg: String?) {
        // Dismissing here ends the loading indicator on every path that reports a result.
        LoadingUtil.dismissLoading()
        val bean = PayResultBean()
        bean.code = errorCode
        bean.message = errorMsg
        // With no listener set the result is dropped.
        onPayFinishListener?.invoke(bean)
    }

    private fun findPayLogById() {
        LoadingUtil.showLoading(activity?.get())
        HttpPostModel(object : HttpModelListener {
            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                // Any successful response counts as paid; the response body is not inspected.
                onPayFinished("0", activity?.get()?.getString(R.string.payment_success))
            }

            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                // 直接回错误信息
                onPayFinished(errorCode, errorMsg)
            }
        })
                .doPost("/pay/userPayLog/findPayLogById", mapOf("payLogId" to payLogId?.toString())) // 第三方支付后再去轮询下结果
    }

    private fun zhiFuBaoPay(activity: Activity, orderInfo: String?) {
        ZhiFuBaoPayTask(activity).execute(orderInfo)
    }

    private fun weiXinPay(activity: Activity, orderInfo: String?) {
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
        val isPaySupported = api.isWXAppInstalled
        if (!isPaySupported) {
            // Code "1212" is reported when WeChat is not installed.
            onPayFinished("1212", activity.getString(R.string.pay_wx_not_installed_tip))
            return
        }
        // 检查是否支持发起支付
        if (api.wxAppSupportAPI < 570425345) {
            // Code "1211" is reported when the installed WeChat's API level is below the required
            // minimum.
            onPayFinished("1211", activity.getString(R.string.pay_wx_not_support_tip))
            return
        }
        Log.e("get server pay params:", orderInfo)

        // orderInfo must be a JSON object string with all the keys read below; malformed text or a
        // missing key throws JSONException, not caught here.
        val json = JSONObject(orderInfo)
        val req = PayReq()
        req.appId = "YOUR_WX_APP_ID"
        req.partnerId = json.getString("partnerid")
        req.prepayId = json.getString("prepayid")
        req.nonceStr = json.getString("noncestr")
        req.timeStamp = json.getString("timestamp")
        req.packageValue = json.getString("package")
        req.sign = json.getString("sign")
        req.extData = ""
        // Nothing is reported after sendReq; the listener hears of the outcome only once
        // onPayThirdFinish is called.
        api.sendReq(req)
    }

}
