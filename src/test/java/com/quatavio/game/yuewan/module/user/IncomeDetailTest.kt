/*
 * Checks the rebate income screen opened with key_find_type "1". It covers the total and list for
 * each tab, the type filter dialog, the link to the explanation page, and paging past one failed
 * load-more. Rewards go straight into Backend.server.billing.rewards before the screen opens, so
 * every sum the screen shows can be worked out from the seeded amounts.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.allViews
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.rows
import com.quatavio.game.yuewan.texts
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.web.WebActivity
import com.quatavio.game.yuewan.widget.adapter.IncomeDetailsAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Reward
import java.math.BigDecimal

/** J15: rebate income by today / this month / in all, filtered by type, and its explanation page. */
@RunWith(RobolectricTestRunner::class)
class IncomeDetailTest {

    @Test
    fun rebatesByTabAndFilter() {
        Backend.signIn(1, "返利人")
        val u = Backend.server.session!!.id
        val rewards = Backend.server.billing.rewards
        // now - 40 * 86,400,000 ms is 40 days back, outside both today and this month. Each reward
        // has user u on both sides and type - 1 as its next field, and it carries 50 coins only
        // where the yuan amount is 0.
        val now = System.currentTimeMillis()
        // rebates the backend would have credited: two today, one 40 days ago, one in coins only
        listOf(Triple(1, "5.00", now), Triple(2, "3.00", now), Triple(1, "10.00", now - 40 * 86_400_000L), Triple(2, "0", now))
            .forEach { (type, yuan, time) -> rewards.add(Reward(rewards.size + 1, u, u, type, type - 1, BigDecimal(yuan), if (yuan == "0") 50 else 0, time)) }

        val screen = Robolectric.buildActivity(IncomeDetailActivity::class.java,
            Intent(app, IncomeDetailActivity::class.java).putExtra("key_find_type", "1")).setup().get()
        val amount = screen.findViewById<TextView>(R.id.income_amount_tv)
        val list = screen.findViewById<RecyclerView>(R.id.money_recycler_view)
        val adapter = list.adapter as IncomeDetailsAdapter
        // Today's list sums 5.00 and 3.00 to 8.00 over 2 rows; the coin-only reward from today is
        // not among them.
        waitFor("today's rebates") { amount.text.toString() == "8.00" && adapter.data.size == 2 }
        // Tab 2 covers all time: 5.00 + 3.00 + 10.00 = 18.00 across 3 rows.
        screen.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(2).performClick()
        waitFor("all rebates") { amount.text.toString() == "18.00" && adapter.data.size == 3 }

        // filter: 邀新返利 only
        screen.findViewById<View>(R.id.income_filter_tv).performClick()
        waitFor("the filter panel") { screen.supportFragmentManager.findFragmentByTag("createSearchFilteringDialog")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("createSearchFilteringDialog") as DialogFragment
        val type = rows(dialog.view!!.findViewById(R.id.searchFilter)).flatMap { allViews(it) }
            .filterIsInstance<CheckBox>().first { it.text.toString() == "邀新返利" }
        // Marked pressed, as a finger would leave it, before the checkbox is toggled.
        type.isPressed = true
        type.performClick()
        dialog.view!!.findViewById<View>(R.id.confirm).performClick()
        // Only the type-2 reward of 3.00 remains after filtering.
        waitFor("the filtered list") { adapter.data.size == 1 }
        val row = texts(rows(list)[0])
        // Only the type, amount and settlement texts are compared; the amount shows one decimal
        // place, as +3.0元.
        assertEquals(row.toString(), listOf("类型：邀新返利", "+3.0元", "已结算"), row.filter { it.startsWith("类型") || it.startsWith("+") || it.endsWith("结算") })

        screen.findViewById<View>(R.id.rebate_desc_tv).performClick()
        // The explanation link opens WebActivity with its page address in the url extra.
        assertEquals("https://share.example/#/rebate", follow(screen, WebActivity::class.java).intent.getStringExtra("url"))
    }

    @Test
    fun rebatesPagePastAFailedLoadMore() {
        Backend.signIn(1, "返利人")
        val u = Backend.server.session!!.id
        val rewards = Backend.server.billing.rewards
        // 15 rewards of 1.00 make a first page of 10 and a second page of 5.
        repeat(15) { rewards.add(Reward(rewards.size + 1, u, u, 1, 0, BigDecimal("1.00"), 0, System.currentTimeMillis())) }
        val screen = Robolectric.buildActivity(IncomeDetailActivity::class.java,
            Intent(app, IncomeDetailActivity::class.java).putExtra("key_find_type", "1")).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.money_recycler_view).adapter as IncomeDetailsAdapter
        val more = screen.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        waitFor("the first page") { adapter.data.size == 10 }
        failLoadMore("/pay/user/rewardLog/findRewardLogPage", more)
        assertTrue(more.autoLoadMore())
        waitFor("the second page") { adapter.data.size == 15 }
    }
}
