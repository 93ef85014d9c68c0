/*
 * Drives the home screen's broadcast tab and the per-user broadcast page under Robolectric against
 * the in-process Backend. Each test signs in one or more authors, creates broadcasts through
 * broadcast(), signs in as the viewer and only then opens the page, because the page loads as
 * whoever is signed in at that moment. Every broadcast's illustration carries the per-test tag, so
 * mine() can recover just this test's rows, in adapter order, from whatever else the server lists.
 * Filters are driven through the latest popup window and row actions through the share-sheet
 * dialog. Results are checked both on screen and in Backend.server state.
 */
package com.quatavio.game.yuewan.home.page5

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.hyphenate.chat.EMClient
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.broadcast.UserBroadcastActivity
import com.quatavio.game.yuewan.module.chat.ChatActivity
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The broadcast tab of the home screen and one user's broadcasts (UserBroadcastActivity). */
@RunWith(RobolectricTestRunner::class)
class HomePage5FragmentTest {

    /**
     * JUnit builds a fresh instance for each test, so every test gets its own prefix; mine()
     * strips it again to get back the short names passed to broadcast().
     */
    private val tag = "b${System.nanoTime()}"

    /** A free broadcast by the stand-in's session user; day: days from today, null for no time limit. */
    private fun broadcast(name: String, city: String?, day: Int?): String {
        // Turns the day offset into a calendar date, so day = 1 gives tomorrow as yyyy-MM-dd. A
        // null day leaves the date null and selects activityTimeType 1 in the request below.
        val date = day?.let { SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + it * 86400_000L)) }
        // The illustration field is the only place the tag travels, and every later lookup of
        // "our" rows depends on it. The response is read as a map holding the new momentId.
        val r = Backend.post("media/moments/v2/create", mapOf("topic" to "看电影", "regionValue" to city,
            "activityTimeType" to if (day == null) 1 else 0, "activityTime" to date, "section" to "晚上",
            "illustration" to "$tag$name", "type" to 0)) as Map<*, *>
        // The returned id is what tests match against uniqueId in the adapter and against moment
        // ids in squareState.
        return r["momentId"] as String
    }

    /**
     * The fragment may not exist right after the tab click, so it is looked up inside the poll and
     * captured from there. The wait ends only once the fragment reports isInit and at least one
     * tagged row has loaded.
     */
    private fun openBroadcasts(): HomePage5Fragment {
        grantLocation()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tab_broadcast).performClick()
        var page: HomePage5Fragment? = null
        waitFor("broadcasts") {
            page = home.supportFragmentManager.fragments.filterIsInstance<HomePage5Fragment>().firstOrNull()
            page?.isInit == true && page!!.broadcastAdapter.datas.any { it.extra?.startsWith(tag) == true }
        }
        return page!!
    }

    /**
     * Keeps adapter order, so an equality check on the result tests filtering and sorting at once.
     */
    private fun mine(page: HomePage5Fragment) =
        page.broadcastAdapter.datas.mapNotNull { it.extra?.takeIf { e -> e.startsWith(tag) }?.removePrefix(tag) }

    /**
     * The filter buttons open PopupWindows, and Robolectric's application shadow hands back the
     * most recent one.
     */
    private fun popup(): View = shadowOf(app()).latestPopupWindow.contentView

    /**
     * Marks the option pressed and then clicks it, as a finger tap on the option would.
     */
    private fun pick(option: View) {
        option.isPressed = true
        option.performClick()
    }

    /**
     * Opens the row's action button, waits until the dialog holding the requested button is
     * showing, then taps that button. The id picks WeChat, report or delete.
     */
    private fun sheet(row: View, id: Int) {
        row.findViewById<View>(R.id.btn_action).performClick()
        waitFor("share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    /**
     * Three broadcasts: user 1 with no time limit in 310100, and user 2 tomorrow in 310100 and the
     * day after in 110100. The viewer is user 1 again, under a different nickname.
     */
    @Test
    fun filtersByTimeSexAndDistrict() {
        Backend.signIn(1, "他")
        broadcast("他", "310100", null)
        Backend.signIn(2, "她")
        broadcast("她明天", "310100", 1)
        broadcast("她后天", "110100", 2)
        Backend.signIn(1, "我")
        val page = openBroadcasts()
        // With no filter set, rows come newest-created first, which is the reverse of the order of
        // the three broadcast() calls.
        assertEquals(listOf("她后天", "她明天", "他"), mine(page))
        val v = page.view!!

        v.findViewById<View>(R.id.btn_sex_filter).performClick()
        pick(popup().findViewById(R.id.index_1_view)!!)
        waitFor("women only") { mine(page) == listOf("她后天", "她明天") }
        // Every row, the test's own and any others, must carry sex 2 once this option is picked.
        assertTrue(page.broadcastAdapter.datas.all { it.sex == 2 })

        v.findViewById<View>(R.id.btn_time_filter).performClick()
        pick(popup().findViewById(R.id.index_1_view)!!)
        // Ordering by activity time puts tomorrow before the day after. The no-limit broadcast
        // stays out because the sex filter is still in force, so the filters combine.
        waitFor("by activity time") { mine(page) == listOf("她明天", "她后天") }
        assertEquals("活动时间", v.findViewById<TextView>(R.id.btn_time_filter).text.toString())

        v.findViewById<View>(R.id.btn_district_filter).performClick()
        val area = popup()
        val provinces = area.findViewById<RecyclerView>(R.id.province_list_view)!!
        // The province list fills asynchronously, and row 0 is not used, so at least two rows are
        // needed before one can be tapped.
        waitFor("provinces") { provinces.adapter!!.itemCount > 1 }
        row(provinces, 1).findViewById<View>(R.id.province_view).performClick() // 北京市
        val cities = area.findViewById<RecyclerView>(R.id.city_list_view)!!
        waitFor("cities") { cities.adapter!!.itemCount > 0 }
        row(cities, 0).findViewById<View>(R.id.city_view).performClick()
        area.findViewById<View>(R.id.btn_sure).performClick()
        // Only the day-after broadcast was created with 110100, so it alone remains once the city
        // is confirmed with btn_sure.
        waitFor("Beijing only") { mine(page) == listOf("她后天") }
        assertEquals("北京市", v.findViewById<TextView>(R.id.btn_district_filter).text.toString())
    }

    /**
     * Her session id is captured while she is still signed in, because signing in as the viewer
     * replaces Backend.server.session.
     */
    @Test
    fun likeEnterShareAndReport() {
        Backend.signIn(2, "她")
        val her = Backend.server.session!!.id
        val id = broadcast("她", null, null)
        Backend.signIn(1, "我")
        val page = openBroadcasts()
        val list = page.view!!.findViewById<RecyclerView>(R.id.list_view)!!
        val i = page.broadcastAdapter.datas.indexOfFirst { it.uniqueId == id }
        // The row view is fetched again at every use, since likes and entries rebind the list and
        // an earlier view may no longer show the row.
        val row = { row(list, i) }
        assertEquals("不限时间, ", row().findViewById<TextView>(R.id.arrange_view).text.toString())

        row().findViewById<View>(R.id.like_count_container).performClick()
        // The like count of a fresh broadcast goes from empty to one after a single tap.
        waitFor("liked") { row().findViewById<TextView>(R.id.like_count_view).text.toString() == "1" }

        // enter: the greeting goes to her over IM and the chat is offered
        row().findViewById<View>(R.id.enter_count_container).performClick()
        waitFor("entered") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_normal_ok) != null }
        // The greeting is the last message in the IM conversation keyed by her id. It is read
        // before the dialog is dismissed.
        val greeting = EMClient.getInstance().chatManager().getConversation(her)!!.allMessages.last()
        // The server records the entry under the viewer's session id.
        assertTrue(Backend.server.squareState.moments.first { it.id == id }.enters.containsKey(Backend.server.session!!.id))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        val chat: Intent = shadowOf(page.activity!!).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(her, chat.getStringExtra("userId"))
        // The greeting carries the sender's nickname as a string attribute, with an empty string
        // as the fallback.
        assertEquals("我", greeting.getStringAttribute("nickName", ""))
        // A second enter on the same row is refused with a toast instead of another dialog.
        row().findViewById<View>(R.id.enter_count_container).performClick()
        assertEquals("你已经报名过了", ShadowToast.getTextOfLatestToast())

        // share to WeChat: WeChat answers OK, the share is counted
        sheet(row(), R.id.btn_we_chat)
        // errCode 0 is the WeChat SDK's success code. Feeding it to a freshly built
        // WXEntryActivity is what makes the app report the share to the backend.
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            .onResp(SendMessageToWX.Resp().apply { errCode = 0 })
        waitFor("share counted") { Backend.server.squareState.shares.lastOrNull() == Pair(Backend.server.session!!.id, "7") }

        sheet(row(), R.id.btn_report)
        // follow() takes the next started ComplaintsActivity. The intent's id and type extras are
        // checked against the moment, and the 0 default would show through if the type extra were
        // missing.
        val report = follow(page.activity!!, ComplaintsActivity::class.java).intent
        assertEquals(id, report.getStringExtra(ComplaintsActivity.KEY_ID))
        assertEquals(2, report.getIntExtra(ComplaintsActivity.KEY_TYPE, 0))
    }

    /**
     * Her broadcast and the viewer's own both exist, so the user-centre mode must exclude hers.
     */
    @Test
    fun myBroadcastsFromUserCentreAndDelete() {
        Backend.signIn(2, "她")
        broadcast("她", null, null)
        Backend.signIn(1, "我")
        val me = Backend.server.session!!.id
        broadcast("我", null, null)
        // the fix home cached: the page filters by user from its first load on
        CacheManager.getCacheInstance().putLatLon(LatLonPoint(39.9042, 116.4074))
        // The user id and FROM_USER_CENTER extras switch the same fragment class into a
        // single-user mode, hosted in R.id.fragment of UserBroadcastActivity.
        val activity = Robolectric.buildActivity(UserBroadcastActivity::class.java, Intent(app(), UserBroadcastActivity::class.java)
            .putExtra(UserBroadcastActivity.KEY_USER_ID, me).putExtra(UserBroadcastActivity.KEY_FROM, HomePage5Fragment.FROM_USER_CENTER))
            .setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment) as HomePage5Fragment
        // The wait needs both conditions: every row is by this user, and exactly one tagged row,
        // the viewer's own, is present.
        waitFor("my broadcasts") { page.broadcastAdapter.datas.all { it.userId == me } && mine(page) == listOf("我") }
        assertEquals("我的广播", activity.title_view.text.toString())
        // In this mode the filter bar is hidden.
        assertEquals(View.GONE, page.view!!.findViewById<View>(R.id.btn_filter).visibility)

        val list = page.view!!.findViewById<RecyclerView>(R.id.list_view)!!
        // The row is located by its full illustration, and deletion goes through the share sheet's
        // delete button followed by a confirm dialog.
        sheet(row(list, page.broadcastAdapter.datas.indexOfFirst { it.extra == "${tag}我" }), R.id.btn_del)
        waitFor("confirm") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_normal_ok) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        waitFor("deleted") { mine(page).isEmpty() }
        // The moment is gone on the server as well as from the list.
        assertTrue(Backend.server.squareState.moments.none { it.illustration == "${tag}我" })
    }

    /**
     * Shared application instance declared in the test package.
     */
    private fun app() = com.quatavio.game.yuewan.app
}
