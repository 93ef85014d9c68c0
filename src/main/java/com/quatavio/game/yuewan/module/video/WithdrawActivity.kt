/*
 * Withdrawal form. It reads the wallet from the "walletResp" extra, shows the withdrawable count
 * and balance, and checks the typed amount against that balance before posting the request. On
 * success it shows a toast, sets result 200 and finishes. The right title button opens the
 * withdrawal record list.
 */
package com.quatavio.game.yuewan.module.video

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import kotlinx.android.synthetic.main.activity_withdraw.*

/***
 *   提现
 *
 *
 **/
class WithdrawActivity : HttpActivity() {

    var walletResp: UserWalletResp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        initView()
        initListener()
    }

    fun initView() {
        // Null if the extra is missing. The labels then keep their layout text and the balance
        // counts as 0.0, so every positive amount is rejected.
        walletResp = intent.getParcelableExtra("walletResp")
        title_view.text = getString(R.string.withdraw_title)
        right.text = getString(R.string.withdraw_record)

        walletResp?.let {
            withdraw_cash_tv.text = Html.fromHtml(getString(R.string.withdraw_cash_count, it.canWithdrawCount))
            withdraw_money_edt.hint = getString(R.string.withdraw_count_hint, it.canWithdrawBalance)
        }

    }

    private fun initListener() {
        withdraw_tv.setOnClickListener(this)
        withdraw_all_tv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id) {
            R.id.withdraw_tv -> {
                var money = withdraw_money_edt.text.toString().trim()
                // A null or empty balance string becomes 0.0.
                var balance = if (!TextUtils.isEmpty(walletResp?.canWithdrawBalance)) walletResp?.canWithdrawBalance!!.toDouble() else 0.0
                // Rejects empty, non-numeric, zero and negative input; "abc" parses to null,
                // becomes 0.0 and is rejected.
                if (TextUtils.isEmpty(money) || ((money.toDoubleOrNull() ?: 0.0) <= 0)){
                    showToast(getString(R.string.withdraw_input_money))
                    return
                }

                // With a balance of "50.00", input "80" is rejected, while "50" passes because
                // equal is allowed.
                if (money.toDouble() > balance) {
                    showToast(getString(R.string.withdraw_hint_money))
                    return
                }
                applyWithdraw(money)
            }

            R.id.withdraw_all_tv -> {
                // Only fills the field; the amount still goes through the same checks when
                // withdraw is tapped.
                withdraw_money_edt.setText(walletResp?.canWithdrawBalance)
            }

        }
    }

    private fun applyWithdraw(money: String) {
        // The trimmed text is sent as typed, not the parsed double.
        onPost("pay/userWithdraw/applyWithdraw", mapOf("applyAmt" to money))
    }

    override fun onClickRight() {
        super.onClickRight()
        startActivity(Intent(this, WithdrawListActivity::class.java))
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        if (url == "pay/userWithdraw/applyWithdraw") {
            showToast("提现成功")
            // Result code 200 tells the calling screen the withdrawal went through.
            setResult(200)
            finish()
        }
    }
}
