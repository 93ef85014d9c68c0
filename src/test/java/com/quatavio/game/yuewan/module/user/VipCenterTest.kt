/*
 * Drives the VIP purchase flow under Robolectric against the stub Backend. payFor opens
 * VipCenterActivity and waits until it has three packages and two payment types. It picks a
 * package and a payment row by their visible text, follows the open button to
 * PaymentDetailsActivity and clicks confirm there. The tests then read the stub's billing orders,
 * the latest toast and CacheManager's vip flag to judge the outcome. The last test checks every
 * button of the fee dialog that HomeActivity shows before publishing a broadcast.
 */
package com.quatavio.game.yuewan.module.user

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.rows
import com.quatavio.game.yuewan.texts
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.gson.Gson
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.broadcast.PubBroadcastActivity
import com.quatavio.game.yuewan.http.resp.UserVoResp
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** J8: the VIP centre, its payment details and PayUtil's Alipay / WeChat paths. */
@RunWith(RobolectricTestRunner::class)
class VipCenterTest {

    /** Opens the VIP centre, picks a package and a payment row, and confirms on the details page. */
    private fun payFor(pkg: String, way: String): PaymentDetailsActivity {
        val vip = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        // Rows only exist once both adapters are filled, so the row lookups below would find
        // nothing without this wait.
        waitFor("packages and payment types") { vip.vipPackageAdapter.data.size == 3 && vip.vipPaymentAdapter.data.size == 2 }
        // the hot package is preselected and its price shown
        assertEquals(app.getString(R.string.payment_balance, "78.00"), vip.findViewById<TextView>(R.id.paymentBalanceTv).text.toString())
        // first throws NoSuchElementException if no row shows the wanted text, so a misspelled
        // package fails here.
        rows(vip.findViewById<RecyclerView>(R.id.vip_package_list)).first { pkg in texts(it) }
            .findViewById<android.view.View>(R.id.vip_package_layout).performClick()
        rows(vip.findViewById<RecyclerView>(R.id.vip_payment_list)).first { way in texts(it) }.performClick()
        vip.findViewById<android.view.View>(R.id.nowOpenBtn).performClick()
        val details = follow(vip, PaymentDetailsActivity::class.java)
        val shown = texts(details.window.decorView)
        // The whole list of visible texts is the failure message, so a mismatch prints everything
        // the details page shows.
        assertTrue(shown.toString(), shown.containsAll(listOf(app.getString(R.string.vip_rechargeable), way)))
        details.findViewById<TextView>(R.id.payment_confirm).performClick()
        return details
    }

    @Test
    fun alipayOrderIsCreatedAndStaysUnpaid() {
        Backend.signIn(1, "会员甲")
        val user = Backend.server.session!!
        // Counting orders first lets drop(before).single() pick exactly the order this payment
        // made; single() fails if none or more than one appeared.
        val before = Backend.server.billing.orders.size
        val details = payFor("12个月", "支付宝")
        waitFor("the payment's answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast())
        val order = Backend.server.billing.orders.drop(before).single()
        assertEquals(user.id, order.userId)
        // The 12个月 package that payFor picked must map to vipId 3 and 228.00 in the stub's data.
        assertEquals(3, order.vipId)
        assertEquals(BigDecimal("228.00"), order.amount)
        assertNull(order.paidAt)
        // While the order is unpaid, the details page stays open and the cached vip flag stays 0.
        assertFalse(details.isFinishing)
        assertEquals(0, CacheManager.getCacheInstance().vip)
    }

    @Test
    fun weChatIsNotInstalledAndAPaidOrderOpensVip() {
        Backend.signIn(2, "会员乙")
        val orders = Backend.server.billing.orders
        // before is a var because it is reset before the second payment, so each drop(before) sees
        // only that payment's order.
        var before = orders.size
        var details = payFor("1个月", "微信")
        waitFor("WeChat's answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.pay_wx_not_installed_tip), ShadowToast.getTextOfLatestToast())
        assertNull(orders.drop(before).single().paidAt)
        assertFalse(details.isFinishing)

        // the test stands in for the payment channel: the order is paid as soon as it exists, before
        // the app hears of it (the main looper is not run meanwhile)
        before = orders.size
        details = payFor("1个月", "支付宝")
        val end = System.currentTimeMillis() + 10000
        // Busy-waits on the test thread for up to 10 s, polling every 5 ms, until the order
        // exists; if it never appears, single() below throws.
        while (orders.size == before && System.currentTimeMillis() < end) Thread.sleep(5)
        orders.drop(before).single().paidAt = System.currentTimeMillis()
        // Finishing the details page is the app's reaction to a paid order, and the success toast
        // and vip = 1 are checked after it.
        waitFor("the paid answer") { details.isFinishing }
        assertEquals(app.getString(R.string.payment_success), ShadowToast.getTextOfLatestToast())
        assertEquals(1, CacheManager.getCacheInstance().vip)
    }

    @Test
    fun feeDialogClosesWithoutPayingAndLeadsToVip() {
        Backend.signIn(1, "发布者")
        // The profile is round-tripped through Gson to turn the Backend's response into
        // UserVoResp, and it is cached before HomeActivity is built.
        CacheManager.getCacheInstance().userVoResp = Gson().fromJson(Gson().toJson(Backend.post("user/profile")), UserVoResp::class.java)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Drains every activity HomeActivity started during setup, so the check in the loop sees
        // only what a dialog button starts.
        while (shadowOf(home).nextStartedActivity != null) Unit
        // a man without VIP publishing a broadcast is asked for its fee
        val buttons = mapOf(R.id.btn_close to null, R.id.btn_cancel to null,
            R.id.btn_go_fee to PubBroadcastActivity::class.java, R.id.btn_go_member to VipCenterActivity::class.java)
        // Each pass reopens the dialog through goPubBroadcast. Close and cancel must start
        // nothing, because null is compared with null. The other two buttons must start their
        // screens.
        for ((button, next) in buttons) {
            home.goPubBroadcast()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<android.view.View>(button).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(next?.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
    }
}
