/*
 * Tests the messages tab of home: conversations come from the EMClient chat store, and notice rows
 * come from Backend's billing, inbox and follow data. messagesTab() builds home, clicks the tab
 * and waits for the fragment tagged home_tab_4 to have a view, keeping the controller for later
 * lifecycle calls. started() drains what home launched. The tests cover conversation order,
 * opening, and deleting while a new message arrives; notice counts, texts, opening and clearing,
 * with refresh bringing a row back; a notice answer arriving after switching back; and rebuilding
 * home from saved state after a login-elsewhere disconnect.
 */
package com.quatavio.game.yuewan.home.page3

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.easeui.widget.EaseConversationList
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.chat.ChatActivity
import com.quatavio.game.yuewan.module.message.MessageIncomeActivity
import com.quatavio.game.yuewan.module.message.MessageSysActivity
import com.quatavio.game.yuewan.module.user.MyAttentionActivity
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.dialog.CustomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.Notice
import stubs.server.Reward
import stubs.server.sysNotice
import java.math.BigDecimal

/** The messages tab: conversations from the IM store and the notice rows from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomePage3FragmentTest {

    /**
     * Kept so the conflict test can pause, stop, save and destroy this same activity.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity

    /** Home on the messages tab; its view. */
    private fun messagesTab(): View {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        home.findViewById<TextView>(R.id.home_tab_msg).performClick()
        // The messages fragment is tagged home_tab_4, and its view appears only after the click is
        // handled.
        waitFor("messages tab") { home.supportFragmentManager.findFragmentByTag("home_tab_4")?.view != null }
        return home.supportFragmentManager.findFragmentByTag("home_tab_4")!!.view!!
    }

    /** The activities home started, in order. */
    private fun started(): List<String> =
        generateSequence { shadowOf(home).nextStartedActivity }.mapNotNull { it.component?.className }.toList().reversed()

    /** Taps the delete line of the long-press dialog. */
    private fun confirmDelete() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_msg_delete).performClick()

    /**
     * Logs EMClient in as the given id with an empty password and ignores the outcome.
     */
    private fun login(id: String) = EMClient.getInstance().login(id, "", object : EMCallBack {
        override fun onSuccess() {}
        override fun onError(code: Int, error: String) {}
    })

    @Test
    fun conversationsNewestFirstOpenAndDelete() {
        // Registers two users and keeps their session ids; signIn then makes a third user the
        // session owner.
        val senders = (1..2).map { Backend.register(); Backend.server.session!!.id }
        Backend.signIn()
        val me = Backend.server.session!!.id
        // each writes to me on this device, the first a minute earlier
        senders.forEachIndexed { i, id ->
            login(id)
            val message = EMMessage.createTxtSendMessage("来自$id", me)
            // i = 0 gives now − 60 000 ms and i = 1 gives now, so the second sender's conversation
            // is newest.
            message.msgTime = System.currentTimeMillis() - 60_000 * (1 - i)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
        val tab = messagesTab()
        val list = tab.findViewById<EaseConversationList>(R.id.ease_conversation_list)
        waitFor("two conversations") { list.adapter?.count == 2 }
        // Newest first: the second sender, then the first.
        assertEquals(senders.reversed(), (0..1).map { list.getItem(it).conversationId() })
        val row = list.adapter.getView(0, null, list)
        // The row preview shows that conversation's latest message text.
        assertEquals("来自${senders[1]}", row.findViewById<TextView>(R.id.ease_conversation_message).text.toString())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.home_page3_rb1_red).visibility)

        list.performItemClick(row, 0, 0)
        // Tapping a conversation opens ChatActivity as the last activity home started.
        assertEquals(ChatActivity::class.java.name, started().last())

        // Long-pressing position 1, the older conversation, opens the delete dialog.
        list.onItemLongClickListener.onItemLongClick(list, null, 1, 1)
        // while the dialog is open, the older one writes again and moves to the top
        val again = EMMessage.createTxtSendMessage("又来了", me).apply { from = senders[0] }
        (home.supportFragmentManager.findFragmentByTag("home_tab_4") as HomePage3Fragment).onMessageReceived(listOf(again))
        assertEquals(senders, (0..1).map { list.getItem(it).conversationId() })
        // The delete removes the pressed conversation even though it has moved to the top, so
        // senders[1] is what remains.
        confirmDelete()
        waitFor("one conversation left") { list.adapter.count == 1 }
        assertEquals(senders[1], list.getItem(0).conversationId())
    }

    @Test
    fun noticeRowsShowCountsOpenAndClear() {
        Backend.register()
        // The registered user's session, kept as the fan before signIn switches to the viewer.
        val fan = Backend.server.session!!
        Backend.signIn()
        val me = Backend.server.session!!
        // a rebate for me, a system notice, and a follow from the fan
        Backend.server.billing.rewards.add(Reward(1, me.id, fan.id, 2, 1, BigDecimal("8.00"), 0, System.currentTimeMillis()))
        Backend.server.sysNotice(me, "提现申请", "正在审核中")
        // The follow is posted as the fan by swapping the session, and the session then goes back
        // to the viewer.
        Backend.server.session = fan
        Backend.post("user/friend/attention", mapOf("friendId" to me.id))
        Backend.server.session = me

        val tab = messagesTab()
        tab.findViewById<TextView>(R.id.home_page3_rb2).performClick()
        val rows = listOf(R.id.home_page3_child2_item1, R.id.home_page3_child2_item2, R.id.home_page3_child2_item3)
            .map { tab.findViewById<View>(it) }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        // Waits until the third row's subtitle has text before reading all three rows.
        waitFor("notice rows") { text(rows[2], R.id.item_msg_sub_title).isNotEmpty() }
        // Each of the income, system and follow rows counts one item.
        assertEquals(listOf("1", "1", "1"), rows.map { text(it, R.id.item_msg_count) })
        assertEquals(listOf("${fan.id}为你带来8.00元", "正在审核中", "${fan.id}关注了你"), rows.map { text(it, R.id.item_msg_sub_title) })
        assertTrue(rows.all { text(it, R.id.item_msg_time).isNotEmpty() })
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.home_page3_rb2_red).visibility)

        // Drains earlier launches so only the three row clicks are compared.
        started()
        rows.forEach { it.performClick() }
        // The rows open the income, system and follow-list screens in row order.
        assertEquals(listOf(MessageIncomeActivity::class.java, MessageSysActivity::class.java, MyAttentionActivity::class.java).map { it.name }, started())

        rows[1].performLongClick()
        confirmDelete()
        // Clearing the system row hides its swipe container and records the clear under the key
        // "<userId>:2".
        waitFor("system row cleared") { tab.findViewById<View>(R.id.home_page3_child2_swipe2).visibility == View.GONE }
        assertTrue(Backend.server.inbox.cleared.containsKey("${me.id}:2"))

        // a later notice shows its row again on a pull to refresh
        Backend.server.inbox.notices.add(Notice(99, me.id, "认证通过", "已通过", System.currentTimeMillis() + 1000))
        tab.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        waitFor("system row back") { tab.findViewById<View>(R.id.home_page3_child2_swipe2).visibility == View.VISIBLE }
        assertEquals("已通过", text(rows[1], R.id.item_msg_sub_title))

        // notices asked for, then straight back to the conversations: their answer stays hidden
        listOf(R.id.home_page3_rb1, R.id.home_page3_rb2, R.id.home_page3_rb1).forEach { tab.findViewById<View>(it).performClick() }
        // Waits until no CustomDialog is showing, then checks that the notice panel stayed hidden.
        waitFor("notices answered") { ShadowDialog.getShownDialogs().filterIsInstance<CustomDialog>().none { it.isShowing } }
        assertEquals(View.GONE, tab.findViewById<View>(R.id.home_page3_child2).visibility)
    }

    @Test
    fun restoredAfterAChatConflict() {
        Backend.signIn()
        messagesTab()
        // the chat server reports a login on another device to the client's listeners
        val listeners = EMClient::class.java.getDeclaredField("connectionListeners").apply { isAccessible = true }
        (listeners.get(EMClient.getInstance()) as List<*>).forEach { (it as EMConnectionListener).onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE) }
        val state = Bundle()
        // Saves state from the torn-down activity; the home rebuilt from it must bring the
        // messages fragment back with a view.
        controller.pause().stop().saveInstanceState(state).destroy()
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup(state).get()
        assertNotNull(again.supportFragmentManager.findFragmentByTag("home_tab_4")?.view)
    }
}
