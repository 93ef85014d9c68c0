/*
 * Covers chatting with another user from the signed-in app: opening a chat, sending text, the
 * limit on free messages, one chat page per user, switching accounts, the title set from a detail
 * page, and an unpaid red envelope. home() must run first in each test because it sets the
 * lateinit ids and waits for the IM login. Results are checked in three places: the IM SDK's
 * conversations, the views on screen and Backend.server state.
 */
package com.quatavio.game.yuewan.module.chat

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.module.setting.SettingsActivity
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.util.ActivityJumper
import com.quatavio.game.yuewan.visibleTexts
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Chat with a user (ChatActivity, ChatFragment) and a red envelope (SendRedActivity). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Set by home(). Reading either one before home() has run throws.
     */
    private lateinit var other: String
    private lateinit var me: String

    /** Another user, then the app's own user signed in and home, its IM client logged in there. */
    private fun home(): HomeActivity {
        // The other user is created first. The avatar update is posted before the app's own user
        // signs in with Backend.signIn().
        other = Backend.person(2, "小红")
        Backend.post("/user/updateUserInfo", mapOf("avatar" to "http://a/b.png"))
        Backend.signIn()
        me = Backend.server.session!!.id
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // IM login is asynchronous. Chat calls made before it completes would run for no current
        // user.
        waitFor("IM login") { EMClient.getInstance().currentUser == me }
        return home
    }

    /**
     * Goes through ActivityJumper, the app's own route, and then takes the ChatActivity it
     * started.
     */
    private fun chat(home: HomeActivity): ChatActivity {
        ActivityJumper.toChatActivity(home, other)
        return follow(home, ChatActivity::class.java)
    }

    private fun send(chat: ChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.ease_chat_input).setText(text)
        chat.findViewById<TextView>(R.id.ease_chat_send).performClick()
    }

    private fun toast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun greetThenTextShowsInChatAndMessagesTab() {
        val home = home()
        val chat = chat(home)
        // Opening a chat makes the backend log an action triple from this user to the other.
        waitFor("greet action") { Backend.server.peopleState.actions.contains(Triple(me, other, 4)) }

        send(chat, "晚上好")
        waitFor("sent text on screen") { "晚上好" in visibleTexts(chat) }
        // The last message of the conversation keyed by the other's id must be from this user to
        // the other.
        val sent = EMClient.getInstance().chatManager().getConversation(other)!!.lastMessage
        assertEquals(me to other, sent.from to sent.to)

        chat.finish()
        home.findViewById<TextView>(R.id.home_tab_msg).performClick()
        waitFor("conversation in the messages tab") { "晚上好" in visibleTexts(home) }
    }

    @Test
    fun selfIsRefusedAndFreeMessagesRunOut() {
        val home = home()
        // Chatting with oneself is refused with a toast, and no ChatActivity is started.
        ActivityJumper.toChatActivity(home, me)
        toast(app.getString(R.string.Cant_chat_with_yourself))
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == ChatActivity::class.java.name })

        // a man neither verified nor paid has 3 free messages per user
        val chat = chat(home)
        (1..4).forEach { send(chat, "第${it}条") }
        // Four messages are sent, and the fourth is rejected with the limit toast. Only three
        // reach the IM conversation and the list.
        assertEquals(app.getString(R.string.ease_send_limit), ShadowToast.getTextOfLatestToast())
        assertEquals(3, EMClient.getInstance().chatManager().getConversation(other)!!.allMessages.size)
        assertEquals(3, chat.findViewById<RecyclerView>(R.id.ease_chat_list).adapter!!.itemCount)
    }

    @Test
    fun onePagePerUserAndClosedOnDelFriend() {
        val home = home()
        // Kept as a controller so newIntent can deliver further intents to the same instance.
        val page = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("userId", other)).setup()
        // the same user keeps the page; another replaces it
        page.newIntent(Intent().putExtra("userId", other))
        assertFalse(page.get().isFinishing)
        // Appending "0" just gives an id different from the open one. The page finishes and
        // restarts itself with the new id.
        page.newIntent(Intent().putExtra("userId", me + "0"))
        assertTrue(page.get().isFinishing)
        assertEquals(me + "0", shadowOf(page.get()).nextStartedActivity.getStringExtra("userId"))

        // blocked from the user page (request 10002)
        val chat = chat(home)
        // Delivers the del_friend action under request code 10002, which closes the chat.
        shadowOf(chat).callOnActivityResult(10002, Activity.RESULT_OK, Intent().putExtra("key_action", "del_friend"))
        assertTrue(chat.isFinishing)
    }

    @Test
    fun afterSigningOutAndInAsAnotherAccountTheChatIsThatAccount() {
        grantLocation()
        val home = home()
        home.findViewById<TextView>(R.id.home_tab_mine).performClick()
        waitFor("user centre") { home.findViewById<View?>(R.id.account_setting_tv) != null }
        home.findViewById<View>(R.id.account_setting_tv).performClick()
        val settings = follow(home, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.setting_login_out_bt).performClick()
        // Confirms sign-out in the dialog, which leads to the password login page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        val login = follow(settings, PasswordLoginActivity::class.java)
        // The captcha image loads asynchronously, and the code is only valid once it has been
        // issued.
        waitFor("captcha") { login.findViewById<ImageView>(R.id.verification_code_iv).drawable != null }
        login.findViewById<EditText>(R.id.mobile_phone_number_et).setText(Backend.server.users.first { it.id == other }.mobile)
        login.findViewById<EditText>(R.id.login_password_et).setText("abc123")
        // The expected captcha is read from the server's stored login code.
        login.findViewById<EditText>(R.id.verification_code_et).setText(Backend.server.imgCodes["IMG_USER_LOGIN"])
        login.findViewById<View>(R.id.login_bt).performClick()
        follow(login, HomeActivity::class.java)
        // Passes only when the IM client is logged in as the new account rather than the old one.
        waitFor("IM login as the new account") { EMClient.getInstance().currentUser == other }
    }

    @Test
    fun chatFromADetailPageIsTitledWithTheNickname() {
        val home = home()
        home.startActivity(Intent(home, UserDetailInfoActivity::class.java).putExtra(IntentConstants.KEY_USER_ID, other))
        val detail = follow(home, UserDetailInfoActivity::class.java)
        waitFor("profile") { detail.findViewById<TextView>(R.id.user_detail_nick).text == "小红" }
        detail.findViewById<View>(R.id.user_detail_chat).performClick()
        val chat = follow(detail, ChatActivity::class.java)
        // The title is read inside R.id.container, since other views may carry action_bar_title.
        assertEquals("小红", chat.findViewById<View>(R.id.container).findViewById<TextView>(R.id.action_bar_title).text.toString())
    }

    @Test
    fun redEnvelopeIsCreatedAndStaysUnpaid() {
        val chat = chat(home())
        chat.findViewById<TextView>(R.id.ease_chat_red).performClick()
        val red = follow(chat, SendRedActivity::class.java)
        val amount = red.findViewById<EditText>(R.id.send_red_amount)
        val preview = red.findViewById<TextView>(R.id.send_red_amount_tv)
        // a leading zero takes only a dot; at most two decimals
        amount.setText("05")
        // "05" is reduced to "0", and the preview mirrors the field.
        assertEquals("0" to "0", amount.text.toString() to preview.text.toString())
        red.findViewById<TextView>(R.id.send_red_action).performClick()
        // Zero is refused with a toast that quotes the entered amount.
        toast("金额须大于0且最多两位小数: 0")
        amount.setText("12.345")
        // Extra decimals are cut, not rounded, so 12.345 becomes 12.34.
        assertEquals("12.34" to "12.34", amount.text.toString() to preview.text.toString())

        red.findViewById<TextView>(R.id.send_red_action).performClick()
        waitFor("payment dialog") { red.supportFragmentManager.findFragmentByTag("showPayDialog")?.view != null }
        // The envelope is recorded on the server before payment. Its amount is compared as a plain
        // string.
        val envelope = Backend.server.billing.redEnvelopes.last()
        assertEquals(listOf(me, other, "12.34"), listOf(envelope.sendUserId, envelope.receiveUserId, envelope.amount.toPlainString()))
        val dialog = red.supportFragmentManager.findFragmentByTag("showPayDialog")!!.view!!
        waitFor("payment types") { dialog.findViewById<RecyclerView>(R.id.payment_way_list).adapter!!.itemCount > 0 }
        dialog.findViewById<TextView>(R.id.payment_confirm_pay_tv).performClick()
        // Confirming without paying shows the unpaid toast. The order stays linked to the envelope
        // with no paidAt.
        toast("订单未支付")
        val order = Backend.server.billing.orders.last()
        assertEquals(envelope.id, order.redEnvelopeId)
        assertNull(order.paidAt)
        assertFalse(red.isFinishing)
        // No envelope action is logged for this pair while the order is unpaid.
        assertFalse(Backend.server.peopleState.actions.contains(Triple(me, other, 6)))
    }
}
