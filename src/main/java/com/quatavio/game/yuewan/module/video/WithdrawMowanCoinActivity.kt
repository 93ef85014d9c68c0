/*
 * Lets the user withdraw coins from the wallet passed in through the intent. The withdrawable
 * amount is read from walletResp on every click and serves as both the upper limit for a request
 * and the value that withdraw-all fills in. A valid amount is posted as coinNum; when the reply
 * succeeds, a toast is shown, result 200 is set and the screen closes. The right title button
 * opens the coin withdrawal log.
 */
package com.quatavio.game.yuewan.module.video

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import kotlinx.android.synthetic.main.activity_withdraw_mowan.*

/**
 * 提现
 */

class WithdrawMowanCoinActivity: HttpActivity() {
    // Read from the "walletResp" intent extra. It stays null if the caller passed none, in which
    // case the balance below counts as 0.
    var walletResp: UserWalletResp? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_mowan)
        initView()
        initListener()
    }

    fun initView() {
        walletResp = intent.getParcelableExtra("walletResp")
        title_view.text = getString(R.string.withdraw_title)
        right.text = getString(R.string.withdraw_record)
        if (walletResp != null) {
            // The hint shows the withdrawable coin amount; without a wallet the layout's own hint
            // stays.
            withdraw_money_edt.hint = getString(R.string.withdraw_count_coin_hint, walletResp?.canWithdrawCoin)
        }

    }

    private fun initListener() {
        withdraw_tv.setOnClickListener(this)
        withdraw_all_tv.setOnClickListener(this)
    }
    override fun onClick(view: View?) {
        // A null or empty canWithdrawCoin gives a balance of 0.0, so every positive amount is then
        // refused with the over-balance toast.
        val balance = if (!TextUtils.isEmpty(walletResp?.canWithdrawCoin)) {
            walletResp?.canWithdrawCoin!!.toDouble()
        } else {
            (0.00).toDouble()
        }
        super.onClick(view)
        when (view?.id) {
            R.id.withdraw_tv -> { // 确认提现
                val withdrawMoney = withdraw_money_edt.text.toString()
                // Spaces are trimmed before parsing, so " 5 " is read as 5. With a balance of 3.0
                // it is refused; with 8.0 it is sent as "5".
                val money = withdrawMoney.trim()
                // The input must be a number above 0; an amount above the balance shows a toast
                // and sends nothing.
                if (!TextUtils.isEmpty(money) && (money.toDoubleOrNull() ?: 0.0) > 0) {
                    if (money.toDouble() > balance) {
                        showToast(getString(R.string.withdraw_hint_money))
                        return
                    }
                    applyWithdraw(money)
                } else {
                    showToast(getString(R.string.withdraw_input_money))
                }
            }
            R.id.withdraw_all_tv -> { // 全部提现
                // Fills in the balance as a Double string, for example "12.5", or "0.0" when there
                // is no balance. Confirm must still be tapped to send it.
                withdraw_money_edt.setText(balance.toString())
            }
        }
    }

    private fun applyWithdraw(money: String) {
        onPost("/pay/userWithdraw/applyWithdrawCoin", mapOf("coinNum" to money))
    }

    override fun onClickRight() {
        super.onClickRight()
        startActivity(Intent(this, WithdrawMowanCoinListActivity::class.java))

    }
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/pay/userWithdraw/applyWithdrawCoin" -> {
                showToast("提现成功")
                // Result code 200 tells the calling screen that the withdrawal went through.
                setResult(200)
                finish()
            }
        }
    }
}
