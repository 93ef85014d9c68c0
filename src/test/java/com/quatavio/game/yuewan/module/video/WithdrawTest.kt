/*
 * Exercises wallet withdrawals against the stub billing. wallet() signs in a fresh user, seeds a
 * balance, coins and an Alipay account, opens CashMoneyActivity and switches to the balance or
 * coin tab. apply() types amounts that must be refused with given toasts, then submits a valid one
 * and expects the screen to finish with result 200. The balance and coin tests then check the stub
 * wallet, the reloaded balance and the application list. The last test pages both record lists
 * past a failed load-more.
 */
package com.quatavio.game.yuewan.module.video

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.module.user.CashMoneyActivity
import com.quatavio.game.yuewan.module.user.failLoadMore
import com.quatavio.game.yuewan.rows
import com.quatavio.game.yuewan.texts
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Withdraw
import java.math.BigDecimal

/** J10-J13: withdraw balance or coins from the wallet, checked against it, and list the applications. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    /** The wallet of a new user with the balance, coins and Alipay account the test sets, on the given tab. */
    private fun wallet(tab: Int): CashMoneyActivity {
        Backend.signIn(2, "提现者")
        // The wallet object's fields are set before the activity is built, so the app loads these
        // seeded values.
        val w = Backend.server.billing.wallet(Backend.server.session!!.id)
        w.balance = BigDecimal("100.00")
        w.coin = 500
        w.alipayAccount = "me@example.com"
        w.alipayName = "李四"
        val wallet = Robolectric.buildActivity(CashMoneyActivity::class.java).setup().get()
        waitFor("the wallet") { wallet.walletResp != null }
        wallet.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(tab).performClick()
        // Tab 0 holds mCashMoneyFragment and tab 1 mCashMoneyMowanFragment; the wait ensures the
        // chosen fragment's view is on screen before clicks go into it.
        waitFor("the tab") { (if (tab == 0) wallet.mCashMoneyFragment else wallet.mCashMoneyMowanFragment).view?.isShown == true }
        return wallet
    }

    /** Types amounts into the withdraw screen: the refused ones toast why, then the amount (null: all) is applied. */
    private fun apply(screen: android.app.Activity, refused: Map<String, String>, amount: String?) {
        val edit = screen.findViewById<EditText>(R.id.withdraw_money_edt)
        for ((typed, why) in refused) {
            edit.setText(typed)
            screen.findViewById<View>(R.id.withdraw_tv).performClick()
            // There is no waitFor here, so each refusal toast must come from main-looper work
            // alone, without a server answer.
            shadowOf(Looper.getMainLooper()).idle()
            // The typed input is the assertion message, so a failure names the input that was not
            // refused.
            assertEquals(typed, why, ShadowToast.getTextOfLatestToast())
        }
        // A null amount means the withdraw-all button fills the field instead of typed text.
        if (amount != null) edit.setText(amount) else screen.findViewById<View>(R.id.withdraw_all_tv).performClick()
        screen.findViewById<View>(R.id.withdraw_tv).performClick()
        waitFor("the application") { screen.isFinishing }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        assertEquals(200, shadowOf(screen).resultCode)
    }

    @Test
    fun balanceWithdrawalIsCheckedAppliedAndListed() {
        val wallet = wallet(0)
        wallet.mCashMoneyFragment.view!!.findViewById<View>(R.id.money_cash_tv).performClick()
        val screen = follow(wallet, WithdrawActivity::class.java)
        screen.findViewById<View>(R.id.withdraw_all_tv).performClick()
        // Withdraw-all fills in the whole seeded balance of 100.00.
        assertEquals("100.00", screen.findViewById<EditText>(R.id.withdraw_money_edt).text.toString())
        // An empty field and 100.01, one cent over the balance, are refused. 30 is applied,
        // leaving 100.00 − 30 = 70.00.
        apply(screen, mapOf("" to app.getString(R.string.withdraw_input_money), "100.01" to app.getString(R.string.withdraw_hint_money)), "30")
        val user = Backend.server.session!!.id
        assertEquals(BigDecimal("70.00"), Backend.server.billing.wallet(user).balance)
        // Robolectric delivers no result on its own, so the wallet is handed result 200 for the
        // intent it started for a result, and the balance must then reload.
        shadowOf(wallet).receiveResult(shadowOf(wallet).nextStartedActivityForResult.intent, 200, null)
        waitFor("the reloaded balance") { wallet.walletResp?.balance == "70.00" }

        screen.findViewById<View>(R.id.action_bar_right).performClick()
        val records = follow(screen, WithdrawListActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.withdraw_recycler)
        // a header row, then the application
        waitFor("the records") { list.adapter!!.itemCount == 2 && "30.00" in texts(rows(list)[1]) }
        assertTrue(texts(rows(list)[1]).contains(app.getString(R.string.withdraw_progress)))
        // once reviewed, pulling the list shows the new status
        Backend.server.billing.withdrawals.last { it.userId == user }.withdrawStatus = "3"
        records.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        waitFor("the refreshed record") { app.getString(R.string.withdraw_pass) in texts(rows(list)[1]) }
    }

    @Test
    fun coinWithdrawalIsCheckedAppliedAndListed() {
        val wallet = wallet(1)
        wallet.mCashMoneyMowanFragment.view!!.findViewById<View>(R.id.money_cash_tv).performClick()
        val screen = follow(wallet, WithdrawMowanCoinActivity::class.java)
        // "0" and "." are refused with the input prompt, and 501, one over the 500 coins, with the
        // over-limit hint. Then withdraw-all takes all 500, leaving 0.
        apply(screen, mapOf("0" to app.getString(R.string.withdraw_input_money), "501" to app.getString(R.string.withdraw_hint_money), "." to app.getString(R.string.withdraw_input_money)), null)
        val user = Backend.server.session!!.id
        assertEquals(0L, Backend.server.billing.wallet(user).coin)

        screen.findViewById<View>(R.id.action_bar_right).performClick()
        val records = follow(screen, WithdrawMowanCoinListActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.withdraw_recycler)
        waitFor("the records") { list.adapter!!.itemCount == 2 && "500" in texts(rows(list)[1]) }
        // Row 0 is the header, which must carry the coin label.
        assertTrue(texts(rows(list)[0]).contains(app.getString(R.string.withdraw_list_money_coin)))
    }

    @Test
    fun recordListsPagePastAFailedLoadMore() {
        Backend.signIn(2, "提现者")
        val all = Backend.server.billing.withdrawals
        // Adds 24 withdrawals for the session user, alternating the boolean argument; both screens
        // below read from this one list.
        repeat(24) { all.add(Withdraw(all.size + 1, Backend.server.session!!.id, it % 2 == 0, "1", BigDecimal.ZERO, BigDecimal.ONE, null, null, System.currentTimeMillis())) }
        for ((screen, path) in listOf(WithdrawListActivity::class.java to "pay/userWithdraw/findWithdrawLogPage",
                WithdrawMowanCoinListActivity::class.java to "/pay/userWithdraw/findWithdrawCoinLogPage")) {
            val records = Robolectric.buildActivity(screen).setup().get()
            val list = records.findViewById<RecyclerView>(R.id.withdraw_recycler)
            val more = records.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            // a header row, then the first page
            waitFor("the first page") { list.adapter!!.itemCount == 11 }
            // failLoadMore is set up with this screen's path before loading more. autoLoadMore
            // must still start a load, and the list must reach 13 items, a header plus 12 rows.
            failLoadMore(path, more)
            assertTrue(more.autoLoadMore())
            waitFor("the second page") { list.adapter!!.itemCount == 13 }
        }
    }
}
