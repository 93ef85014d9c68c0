package com.quatavio.game.yuewan.util

import android.app.Activity
import android.os.AsyncTask
import android.util.Log
import com.alipay.sdk.app.PayTask
import java.lang.ref.WeakReference

/**
 * 支付宝支付：后台线程调起 PayTask，结束后交给 PayUtil 向服务端查询支付结果。
 * The order counts as paid only when the server's pay log says so, whatever the SDK returns.
 */
class ZhiFuBaoPayTask(activity: Activity) : AsyncTask<String?, Void, Map<String, String>?>() {
    private val activity = WeakReference(activity)

    override fun doInBackground(vararg params: String?): Map<String, String>? {
        val activity = activity.get() ?: return null
        return PayTask(activity).payV2(params.firstOrNull() ?: "", true)
    }

    override fun onPostExecute(result: Map<String, String>?) {
        // resultStatus 9000 为支付成功，6001 为用户取消
        Log.e("ZhiFuBaoPayTask", "resultStatus: " + result?.get("resultStatus"))
        PayUtil.onPayThirdFinish()
    }
}
