/*
 * Covers the income reminder list and the system notice list. Each test seeds data on
 * Backend.server: income items in billing.rewards, notices through sysNotice or inbox.notices. It
 * then opens the screen, waits for rows and clears them through the action bar's right button.
 * Clearing is checked in inbox.cleared under the key userId:1 for income and userId:2 for system
 * notices. Each test then adds an item timed a second ahead, pulls to refresh to see it, removes
 * the user's items and pulls again to see the list empty.
 */
package com.quatavio.game.yuewan.module.message

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Notice
import stubs.server.Reward
import stubs.server.sysNotice
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/** Income reminders (MessageIncomeActivity) and system notices (MessageSysActivity), each with clear. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {

    private fun rows(list: RecyclerView, count: Int): List<View> {
        // Both the adapter count and the laid-out child count must match, so getChildAt returns
        // real row views. This assumes every row fits on screen.
        waitFor("$count rows") { list.adapter!!.itemCount == count && list.childCount == count }
        return (0 until count).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun incomeRemindersOpenTheUserAndClear() {
        Backend.register()
        val fan = Backend.server.session!!
        fan.avatar = Backend.server.address + "avatar.png"
        // register leaves the fan as the session, and signIn then switches the session to me.
        Backend.signIn()
        val me = Backend.server.session!!
        val now = System.currentTimeMillis()
        // a rebate from the fan (avatar) and, newer, a target reward with no user behind it
        Backend.server.billing.rewards.add(Reward(1, me.id, fan.id, 1, 1, BigDecimal("5.50"), 0, now - 1000))
        // This reward is timestamped now and the rebate now - 1000, so a newest-first list shows
        // the target reward in row 0 and the rebate in row 1.
        Backend.server.billing.rewards.add(Reward(2, me.id, "", 3, 1, BigDecimal.ZERO, 300, now))

        val income = Robolectric.buildActivity(MessageIncomeActivity::class.java).setup().get()
        val list = income.findViewById<RecyclerView>(R.id.message_income_recycler)
        val (reward, rebate) = rows(list, 2)
        assertEquals("目标奖励：为你带来300陌玩币", text(reward, R.id.item_msg_content_))
        // The rebate title is built from the fan's id and the amount with two decimals, so 5.50
        // shows as 5.50元.
        assertEquals("${fan.id}为你带来5.50元", text(rebate, R.id.item_msg_title))
        rebate.performClick()
        val detail = shadowOf(income).nextStartedActivity
        assertEquals(UserDetailInfoActivity::class.java.name, detail.component!!.className)
        // Tapping a rebate row opens the user detail screen for the reward's other user, passed as
        // key_user_id.
        assertEquals(fan.id, detail.getStringExtra("key_user_id"))

        income.findViewById<TextView>(R.id.action_bar_right).performClick()
        waitFor("list cleared") { list.adapter!!.itemCount == 0 }
        assertTrue(Backend.server.inbox.cleared.containsKey("${me.id}:1"))

        // a new reward shows on a pull to refresh; once it is gone from the server, the next pull empties the list
        Backend.server.billing.rewards.add(Reward(3, me.id, fan.id, 1, 1, BigDecimal("1.00"), 0, System.currentTimeMillis() + 1000))
        val refresh = income.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        refresh.autoRefresh()
        rows(list, 1)
        // After the removal the server has nothing for me, so an empty list shows that a refresh
        // replaces the rows rather than appending to them.
        Backend.server.billing.rewards.removeAll { it.userId == me.id }
        refresh.autoRefresh()
        waitFor("rows gone") { list.childCount == 0 }
    }

    @Test
    fun systemNoticesShowAndClear() {
        Backend.signIn()
        val me = Backend.server.session!!
        Backend.server.sysNotice(me, "提现申请", "你申请提现10.00元")
        Backend.server.sysNotice(me, "认证通过", "你的视频认证已通过")

        val sys = Robolectric.buildActivity(MessageSysActivity::class.java).setup().get()
        val list = sys.findViewById<RecyclerView>(R.id.message_sys_recycler)
        val shown = rows(list, 2).map { listOf(text(it, R.id.message_sys_title), text(it, R.id.message_sys_sub_title), text(it, R.id.message_sys_time)) }
        val today = SimpleDateFormat("yyyy.MM.dd").format(Date())
        // Compared as a set because the order of the two notices is not asserted. Both were
        // created now, so the time column shows today in yyyy.MM.dd form.
        assertEquals(setOf(listOf("提现申请", "你申请提现10.00元", today), listOf("认证通过", "你的视频认证已通过", today)), shown.toSet())

        sys.findViewById<TextView>(R.id.action_bar_right).performClick()
        waitFor("list cleared") { list.adapter!!.itemCount == 0 }
        assertTrue(Backend.server.inbox.cleared.containsKey("${me.id}:2"))

        // the same for a new notice
        Backend.server.inbox.notices.add(Notice(3, me.id, "认证通过", "已通过", System.currentTimeMillis() + 1000))
        val refresh = sys.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        refresh.autoRefresh()
        rows(list, 1)
        Backend.server.inbox.notices.removeAll { it.userId == me.id }
        refresh.autoRefresh()
        waitFor("rows gone") { list.childCount == 0 }
    }
}
