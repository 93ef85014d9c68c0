/*
 * Red envelope sending screen. A TextWatcher keeps the amount field in money form and mirrors it
 * into a label. Tapping send posts a create request with the receiver and the amount. When the
 * response arrives in onSuccess, the returned id is stored and a payment dialog is built from it.
 * A payment result code of "0" returns the amount and id to the caller, closes the screen and
 * posts a friend action of type 6.
 */
package com.quatavio.game.yuewan.module.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.http.req.CreateRedReq
import com.quatavio.game.yuewan.http.req.MwUserActionReq
import com.quatavio.game.yuewan.util.ToastUtils
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import kotlinx.android.synthetic.main.activity_send_red.*

/**
 * @description 发送红包
 */
class SendRedActivity : HttpActivity() {


    // Receiver id from the "to" extra. showPayDialog parses it with toInt, so it must be an
    // integer string.
    private var toUserName = ""
    // Set from the create response, and later parsed with toInt for the payment order.
    private var redId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_red)
        title_view.text = "发红包"
        setBgColor(ContextCompat.getColor(this, R.color.color_F5F5F5))

        toUserName = intent.getStringExtra("to")

        send_red_amount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot, e.g. "12.345": 6 - 1 - 2 = 3 > 2, so it is
                    // cut to "12.34". Each setText runs this watcher again.
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        val s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1)
                        send_red_amount.setText(s)
                        send_red_amount.setSelection(s.length)

                    }
                }
                // substring(0) is the whole trimmed text, so only a lone "." matches. It becomes
                // "0." with the cursor after the dot.
                if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
                    val ss = "0$s"
                    send_red_amount.setText(ss)
                    send_red_amount.setSelection(2)

                }

                // A leading zero followed by anything but a dot is cut back to "0", e.g. "05"
                // becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim { it <= ' ' }.length > 1) {
                    if (s.toString().substring(1, 2) != ".") {
                        send_red_amount.setText(s.subSequence(0, 1))
                        send_red_amount.setSelection(1)
                    }
                }
                // Reads the field again rather than s because the steps above may have replaced
                // its text. An empty field shows "0.00".
                val text = send_red_amount.text.toString().trim { it <= ' ' }
                send_red_amount_tv.text = if (TextUtils.isEmpty(text)) "0.00" else text
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {

            }
        })

        send_red_action.setOnClickListener {
            val length = send_red_amount.text.toString().length
            // An empty field sends nothing, and neither does an empty receiver.
            if (length == 0) return@setOnClickListener
            if (toUserName.isNotEmpty()) {

                val req = CreateRedReq()
                req.receiveUserId = toUserName
                req.redEnvelopeAmt = send_red_amount.text.toString().trim { it <= ' ' }

                // The reply comes back in onSuccess, where it is matched by this same URL string.
                onPost("pay/userRedEnvelope/createRedEnvelope", req)
            }
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "pay/userRedEnvelope/createRedEnvelope" -> {

                // The response is kept as its string form.
                redId = any.toString()

                showPayDialog()
            }
        }
    }

    private fun showPayDialog() {
        val bo = StartPayBo()
        val money = send_red_amount.text.toString().trim { it <= ' ' }.toDouble()
        bo.paidAmt = money
        bo.payableAmt = money
        // redId and toUserName must both parse as integers, or toInt throws NumberFormatException.
        bo.redEnvelopeId = redId.toInt()
        bo.productName = getString(R.string.one_pay_name)
        bo.spendType = 2
        bo.spendUserId = toUserName.toInt()
        bo.vipId = 0
        bo.orderMag = "发送红包"
        val tipList = bo.paymentTypeSupport
        // Entry 5 of the support list is set to false before the dialog is built. The !! throws if
        // the list is null.
        tipList!![5] = false
        val dialog = DialogFactory.getPaymentTipsDialog(this, bo) {
            // Only code "0" counts as paid. The amount goes back in Double form, e.g. input "5"
            // returns "5.0".
            if ("0" == it.code) {
                val intent = Intent()
                intent.putExtra("amount", money.toString())
                intent.putExtra("redId", redId)
                setResult(Activity.RESULT_OK, intent)
                finish()
                // finish does not end this callback, so the action is still posted after the
                // screen closes.
                friendCreateAction()
            }
            // Any message is shown, whether or not the payment succeeded.
            if (!TextUtils.isEmpty(it.message)) {
                ToastUtils.showToast(it.message!!)
            }
        }
        dialog.show(supportFragmentManager, "showPayDialog")
    }

    fun friendCreateAction() {
        val req = MwUserActionReq()
        req.friendId = toUserName
        req.actionType =6
        HttpPostModel(object : HttpModelListener {}).doPost("/user/friend/createAction", req)
    }

}
