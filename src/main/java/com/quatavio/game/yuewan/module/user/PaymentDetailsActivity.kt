/*
 * Shows the order message, payment type and payable amount of a StartPayBo passed in through the
 * intent, and on confirm hands a copy of it to PayUtil.startPay. A result code of "0" closes the
 * screen and sets the cached vip flag to 1, and any non-empty result message is shown as a toast.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.util.PayUtil
import com.quatavio.game.yuewan.widget.TitleView

class PaymentDetailsActivity : HttpActivity() {
    lateinit var body: StartPayBo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_detail)
        title_view.setText(getString(R.string.payment_details))
        // The "data" extra must hold a StartPayBo, and a missing extra makes this cast throw; body
        // has to be set before initView, which reads it.
        body = intent.getSerializableExtra("data") as StartPayBo
        initView()


    }

    fun initView() {
        findViewById<TitleView>(R.id.payment_order_mag_tv).subTitleText?.setText(body.orderMag)
        findViewById<TitleView>(R.id.payment_way_tv).subTitleText?.setText(body.paymentTypeCn)
        // The amount label is the payable amount formatted by FormatUtil, followed by the
        // currency-unit string.
        findViewById<TitleView>(R.id.payment_amount_tv).subTitleText?.setText("${FormatUtil.getDoubleFormat(body.payableAmt)}" + "${getString(R.string.payment_confirm_yuan)}")
        findViewById<TextView>(R.id.payment_confirm).setOnClickListener {
            startPay()
        }


    }

    fun startPay() {
        // The two display-only fields are cleared on the result of clone() rather than on body, so
        // they are left out of what PayUtil receives.
        val body1 = body.clone()
        body1.paymentTypeCn = null
        body1.orderMag = null
        PayUtil.startPay(this, body1) {
            // Only code "0" counts as a completed payment; the message is toasted whether or not
            // payment succeeded.
            if (it.code == "0") {
                finish()
                CacheManager.getCacheInstance().vip = 1
            }
            if (!TextUtils.isEmpty(it.message)) {
                showToast(it.message!!)
            }
        }
    }

}
