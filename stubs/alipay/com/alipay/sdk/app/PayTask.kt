// Plain stand-in for the Alipay SDK (com.alipay.sdk.app): Alipay is not available here, so every payment answers
// resultStatus 6001 (not paid, cancelled) and nothing is ever paid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {

    fun payV2(orderInfo: String?, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "支付宝不可用，未支付")
}
