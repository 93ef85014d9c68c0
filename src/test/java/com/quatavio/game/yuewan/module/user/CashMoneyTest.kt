/*
 * Covers the wallet screen with its balance and coin tabs, Alipay binding, coin top-up and the
 * payment records screen, all against the server state in Backend.server. openWallet seeds one
 * user with a balance of 100.00, 1000 coins and a chosen number of log lines, and keeps the
 * ActivityController so a test can recreate the screen. Paged lists are driven through
 * SmartRefreshLayout: failLoadMore makes one load-more fail and then puts the routes back, after
 * which paging must still reach the end. payForCoins walks the coin tab through the pack dialog
 * and the payment dialog. An order counts as paid only when the test sets paidAt on it.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.allViews
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import com.quatavio.game.yuewan.module.user.personal.CashMoneyFragment
import com.quatavio.game.yuewan.module.user.personal.CashMoneyMowanFragment
import com.quatavio.game.yuewan.module.user.personal.ExpenditureFragment
import com.quatavio.game.yuewan.module.video.WithdrawActivity
import com.quatavio.game.yuewan.rows
import com.quatavio.game.yuewan.texts
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.adapter.ExpenditureAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.server.Fail
import stubs.server.Order
import stubs.server.WalletLog
import stubs.server.money
import java.math.BigDecimal

/** A load-more the stand-in fails once: the rows stay on screen, and paging goes on. */
fun failLoadMore(path: String, more: SmartRefreshLayout) {
    // Reset first, or a toast from an earlier step could satisfy the wait below.
    ShadowToast.reset()
    // Every call on this path now throws Fail with this code and message, and the app must show
    // that message as a toast.
    Backend.server.route(path) { throw Fail("E800404", "加载失败") }
    try {
        // autoLoadMore returns false when it cannot start, so true proves a load-more really ran
        // into the failure.
        assertTrue(more.autoLoadMore())
        waitFor("the failed load-more") { ShadowToast.getTextOfLatestToast() == "加载失败" }
    } finally {
        // In finally so money() puts the routes back even when the wait times out; later calls in
        // the same test depend on it.
        Backend.server.money()
    }
    // The list container must still be shown after the failure.
    assertTrue(more.isShown)
}

/** J9 the wallet (balance tab, Alipay binding, coin tab and top-up) and J14 the payment records. */
@RunWith(RobolectricTestRunner::class)
class CashMoneyTest {

    /**
     * Kept so recreatedScreensKeepOneCopyOfTheirFragments can recreate the same activity.
     */
    private lateinit var controller: ActivityController<CashMoneyActivity>

    /** A signed-in user whose wallet (and one log line) the test sets; the wallet screen opened on it. */
    private fun openWallet(coin: Boolean, logs: Int = 1): CashMoneyActivity {
        Backend.signIn(1, "钱包主")
        val u = Backend.server.session!!
        val billing = Backend.server.billing
        billing.wallet(u.id).balance = BigDecimal("100.00")
        billing.wallet(u.id).coin = 1000
        repeat(logs) { billing.logs.add(WalletLog(billing.logs.size + 1, u.id, coin, "4", "1", if (coin) "300" else "20.00", "0", "0", System.currentTimeMillis())) }
        controller = Robolectric.buildActivity(CashMoneyActivity::class.java).setup()
        return controller.get()
    }

    /** Tops up 3000 coins from the coin tab with Alipay. */
    private fun payForCoins(wallet: CashMoneyActivity) {
        wallet.mCashMoneyMowanFragment.view!!.findViewById<View>(R.id.money_recharge_tv).performClick()
        // The pack dialog is found by its fragment tag and is ready only once its view is visible.
        waitFor("the coin packs") { wallet.supportFragmentManager.findFragmentByTag("getMowanInvestDialog")?.view?.visibility == View.VISIBLE }
        val invest = wallet.supportFragmentManager.findFragmentByTag("getMowanInvestDialog") as DialogFragment
        val packs = rows(invest.view!!.findViewById(R.id.investRecyclerView))
        assertEquals(4, packs.size)
        // The pack whose row text contains 3000 is bought by tapping its price.
        packs.first { "3000" in texts(it) }.findViewById<View>(R.id.rebatePriceTv).performClick()
        // Waits until the payment dialog lists exactly two ways; Alipay must be the way
        // preselected in its amount row.
        waitFor("the payment ways") { (wallet.supportFragmentManager.findFragmentByTag("showPaymentTipsDialog")?.view?.findViewById<RecyclerView>(R.id.payment_way_list)?.adapter?.itemCount ?: 0) == 2 }
        val tips = wallet.supportFragmentManager.findFragmentByTag("showPaymentTipsDialog") as DialogFragment
        assertEquals("支付宝", tips.view!!.findViewById<TitleView>(R.id.payment_amount_tv).subTitleText!!.text.toString())
        tips.view!!.findViewById<View>(R.id.payment_confirm_pay_tv).performClick()
    }

    @Test
    fun balanceTabListsLogsAndBindsAlipay() {
        val wallet = openWallet(false)
        val tab = wallet.mCashMoneyFragment.view!!
        val list = tab.findViewById<RecyclerView>(R.id.money_recycler_view)
        // walletResp being set and one row being shown mean both the wallet call and the log page
        // have returned.
        waitFor("balance and its log") { wallet.walletResp != null && list.adapter!!.itemCount == 1 }
        assertEquals("100.00", tab.findViewById<TextView>(R.id.cash_balance_tv).text.toString())
        // The single balance line of 20.00 shows as +20.00元 together with its event label.
        assertTrue(texts(rows(list)[0]).containsAll(listOf("+20.00元", "红包退回")))

        // withdrawing without an account asks for one first
        tab.findViewById<View>(R.id.money_cash_tv).performClick()
        // With no Alipay account bound, the withdraw tap opens this child dialog tagged hello
        // instead of the withdraw screen.
        waitFor("the Alipay dialog") { wallet.mCashMoneyFragment.childFragmentManager.findFragmentByTag("hello")?.view != null }
        val dialog = wallet.mCashMoneyFragment.childFragmentManager.findFragmentByTag("hello") as DialogFragment
        // The dialog's first two EditTexts, in view order, are taken as the account and the name.
        val (account, name) = allViews(dialog.view!!).filterIsInstance<EditText>()
        val ok = allViews(dialog.view!!).first { it is TextView && it.text.toString() == "确定" }
        ok.performClick()
        // Idling the main looper lets the empty-account toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast())
        account.setText("pay@example.com")
        name.setText("张三")
        ok.performClick()
        waitFor("the bound account") { wallet.walletResp?.alipayAccount == "pay@example.com" }
        // The name is stored on the server's wallet record, while the account reaches the screen
        // through walletResp.
        assertEquals("张三", Backend.server.billing.wallet(Backend.server.session!!.id).alipayName)
        assertEquals("pay@example.com", tab.findViewById<TitleView>(R.id.cash_alipay_tv).subTitleText!!.text.toString())

        // Now that an account is bound, the same tap opens WithdrawActivity with the wallet passed
        // as a parcelable extra.
        tab.findViewById<View>(R.id.money_cash_tv).performClick()
        val withdraw = follow(wallet, WithdrawActivity::class.java)
        assertEquals("pay@example.com", withdraw.intent.getParcelableExtra<UserWalletResp>("walletResp")!!.alipayAccount)
    }

    @Test
    fun balanceLogPagesToItsEnd() {
        // 25 balance lines with pages of 10 give 10, then 20, then 25 rows.
        val wallet = openWallet(false, 25)
        val tab = wallet.mCashMoneyFragment.view!!
        val list = tab.findViewById<RecyclerView>(R.id.money_recycler_view)
        val adapter = list.adapter!!
        val more = tab.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        waitFor("the first page") { adapter.itemCount == 10 }
        failLoadMore("pay/userWallet/findBalanceLogPage", more)
        // After the failed load-more, each further load adds a page until all 25 lines are shown.
        for (shown in listOf(20, 25)) {
            assertTrue(more.autoLoadMore())
            waitFor("$shown rows") { adapter.itemCount == shown }
        }
        // With every line loaded, autoLoadMore refuses to start and returns false.
        assertFalse(more.autoLoadMore())

        // newer lines of an event the app has no text for: their reused rows drop the text they had
        assertTrue(rows(list).all { "红包退回" in texts(it) })
        val logs = Backend.server.billing.logs
        // Ten newer balance lines with event "11" and amount 1.00 bring the total to 35.
        repeat(10) { logs.add(WalletLog(logs.size + 1, Backend.server.session!!.id, false, "11", "1", "1.00", "0", "0", System.currentTimeMillis())) }
        assertTrue(more.autoRefresh())
        // After the refresh, the first page holds only these ten newest lines.
        waitFor("the first page again") { adapter.itemCount == 10 }
        val shown = rows(list).map { texts(it) }
        // Each row shows +1.00元, and none keeps the label its view had while it showed an event-4
        // line.
        assertTrue(shown.toString(), shown.all { "+1.00元" in it && "红包退回" !in it })
    }

    @Test
    fun coinLogPagesPastAFailureAndReloadsAfterATopUp() {
        // 15 coin lines give one page of 10, then 5.
        val wallet = openWallet(true, 15)
        // Child 1 of the tab layout is the coin tab.
        wallet.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(1).performClick()
        waitFor("the coin tab") { wallet.mCashMoneyMowanFragment.view != null }
        val list = wallet.mCashMoneyMowanFragment.view!!.findViewById<RecyclerView>(R.id.money_recycler_view)
        val more = wallet.mCashMoneyMowanFragment.view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        waitFor("the first page") { list.adapter!!.itemCount == 10 }
        failLoadMore("/pay/userWallet/findCoinLogPage", more)
        assertTrue(more.autoLoadMore())
        waitFor("15 rows") { list.adapter!!.itemCount == 15 }
        assertTrue(rows(list).all { "红包退回" in texts(it) })

        // the test pays the top-up as soon as its order exists and writes its log line, after lines
        // of an event the app has no text for
        val billing = Backend.server.billing
        val before = billing.orders.size
        payForCoins(wallet)
        // Polls the order list every 5 ms for up to 10 seconds until the top-up's order appears;
        // the order is then marked paid.
        val end = System.currentTimeMillis() + 10000
        while (billing.orders.size == before && System.currentTimeMillis() < end) Thread.sleep(5)
        // single() fails unless this top-up made exactly one order.
        billing.orders.drop(before).single().paidAt = System.currentTimeMillis()
        // Four event-11 lines and then one event-26 line, each for 3000 coins, are added after the
        // order.
        for (event in listOf("11", "11", "11", "11", "26")) billing.logs.add(WalletLog(billing.logs.size + 1, Backend.server.session!!.id, true, event, "1", "3000", "0", "0", System.currentTimeMillis()))
        // The list falling back from 15 rows to 10 shows the tab reloaded its first page after the
        // payment.
        waitFor("the first page again") { list.adapter!!.itemCount == 10 }
        val shown = rows(list).map { texts(it) }
        // The last-added line, event 26, must come first as a 3000-coin top-up.
        assertTrue(shown[0].toString(), shown[0].containsAll(listOf("+3000陌玩币", "充值陌玩币")))
        // subList(1, 5) covers rows 1 to 4, the event-11 lines, and none of them may keep the old
        // label.
        assertTrue(shown.toString(), shown.subList(1, 5).none { "红包退回" in it })
    }

    @Test
    fun recreatedScreensKeepOneCopyOfTheirFragments() {
        val wallet = openWallet(false)
        wallet.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(1).performClick()
        waitFor("the coin tab") { wallet.mCashMoneyMowanFragment.view != null }
        // recreate() tears the activity down and builds a new one from saved state, and the
        // fragments must be restored rather than added again.
        val again = controller.recreate().get()
        waitFor("the wallet again") { again.walletResp != null }
        val tabs = again.supportFragmentManager.fragments
        assertEquals(1, tabs.count { it is CashMoneyFragment })
        assertEquals(1, tabs.count { it is CashMoneyMowanFragment })
        // After recreation the coin tab is hidden even though it was selected before, and the
        // balance tab reads the seeded 100.00.
        assertTrue(again.mCashMoneyMowanFragment.isHidden)
        assertEquals("100.00", again.mCashMoneyFragment.view!!.findViewById<TextView>(R.id.cash_balance_tv).text.toString())

        // The records screen is recreated right after setup and must also hold exactly one
        // ExpenditureFragment.
        val records = Robolectric.buildActivity(ExpenditureActivity::class.java).setup().recreate().get()
        assertEquals(1, records.supportFragmentManager.fragments.count { it is ExpenditureFragment })
    }

    @Test
    fun coinTopUpCreatesAnUnpaidOrder() {
        val wallet = openWallet(true)
        wallet.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(1).performClick()
        waitFor("the coin tab") { wallet.mCashMoneyMowanFragment.view != null }
        val tab = wallet.mCashMoneyMowanFragment.view!!
        val list = tab.findViewById<RecyclerView>(R.id.money_recycler_view)
        waitFor("coins and their log") { list.adapter!!.itemCount == 1 && wallet.walletResp != null }
        assertEquals("1000", tab.findViewById<TextView>(R.id.cash_balance_tv).text.toString())
        assertTrue(texts(rows(list)[0]).contains("+300陌玩币"))

        val before = Backend.server.billing.orders.size
        payForCoins(wallet)
        waitFor("the payment's answer") { ShadowToast.getTextOfLatestToast() != null }
        // The test never sets paidAt, so the payment answer reports the order unpaid.
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast())
        val order = Backend.server.billing.orders.drop(before).single()
        // The new order records spend type 5, coin config "2" for the 3000 pack, and no payment
        // time.
        assertEquals(5, order.spendType)
        assertEquals("2", order.coinConfigId)
        assertNull(order.paidAt)
        // The coin balance stays at the seeded 1000 because nothing was paid.
        assertEquals(1000L, Backend.server.billing.wallet(order.userId).coin)
    }

    @Test
    fun paymentRecordsListPaidOrdersOnly() {
        val wallet = openWallet(false)
        val u = Backend.server.session!!
        // two orders as the payment dialog makes them; the test pays the first
        val pay = mapOf("paymentType" to 1, "spendType" to 5, "coinConfigId" to "1", "paidAmt" to 6.0, "payableAmt" to 6.0, "spendUserId" to u.id.toInt())
        val paid = (Backend.post("/pay/pay/startPay", pay) as Map<*, *>)["payLogId"].toString().toDouble().toInt()
        // A second order that stays unpaid and must not appear in the records.
        Backend.post("/pay/pay/startPay", pay)
        Backend.server.billing.orders.first { it.id == paid }.paidAt = System.currentTimeMillis()

        waitFor("the wallet") { wallet.walletResp != null }
        wallet.mCashMoneyFragment.view!!.findViewById<View>(R.id.money_pay_detail_tv).performClick()
        val records = follow(wallet, ExpenditureActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the records") { (list.adapter as ExpenditureAdapter).data.isNotEmpty() }
        val shown = rows(list).map { texts(it) }
        // Only the paid order is listed.
        assertEquals(1, shown.size)
        assertTrue(shown[0].toString(), shown[0].containsAll(listOf("-6.00元", "支付宝", "充值陌玩币")))
    }

    @Test
    fun paymentRecordsPagePastAFailureAndShowNicknamesAsWritten() {
        // The friend's nickname contains angle brackets, and the record text must show them
        // literally.
        val friend = Backend.person(2, "<小红>")
        Backend.signIn(1, "付款人")
        val orders = Backend.server.billing.orders
        val now = System.currentTimeMillis()
        // Twelve paid orders of 5.00 to the friend, enough for a first page of 10 and a second
        // page of 2.
        repeat(12) { orders.add(Order(orders.size + 1, Backend.server.session!!.id, 2, 1, "支付宝", BigDecimal("5.00"), null, null, null, friend, now).apply { paidAt = now }) }
        val records = Robolectric.buildActivity(ExpenditureActivity::class.java).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the first page") { (list.adapter as ExpenditureAdapter).data.size == 10 }
        assertTrue(texts(rows(list)[0]).toString(), "给<小红>发红包" in texts(rows(list)[0]))
        val more = records.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        failLoadMore("pay/userPayLog/findPayLogPage", more)
        assertTrue(more.autoLoadMore())
        waitFor("the second page") { (list.adapter as ExpenditureAdapter).data.size == 12 }
    }
}
