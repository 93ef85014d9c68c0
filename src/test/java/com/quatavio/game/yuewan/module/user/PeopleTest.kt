/*
 * Covers the people screens: user search, opened from home or directly, and another user's detail
 * page with follow, chat and report. It also covers my follows with paging and unfollow, the
 * follow notices list, and the list of who follows me. Users are made with Backend.person. Follows
 * come either from tapping the screens or from posting on another user's behalf through
 * Backend.asUser. Each outcome is checked on screen and in Backend.server.peopleState through the
 * follows getter. The search helper waits for the unfiltered first load before typing a keyword.
 */
package com.quatavio.game.yuewan.module.user

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.chat.ChatActivity
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.quatavio.game.yuewan.app
import org.robolectric.shadows.ShadowToast

/** People lists (search, my follows, who follows me) and another user's detail page. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {

    /**
     * This is a getter, so each read returns the current server's people state.
     */
    private val follows get() = Backend.server.peopleState

    /**
     * Every list screen used here keeps its rows in recyVi.
     */
    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyVi)

    /** Searches users by keyword as a person types it and presses the search key. */
    private fun search(keyword: String, search: SearchUserActivity = Robolectric.buildActivity(SearchUserActivity::class.java).setup().get()): SearchUserActivity {
        // The screen loads the unfiltered first page on resume; a person types after it shows.
        waitFor("first page") { search.indexSearchBo.page == 2 }
        val input = search.findViewById<EditText>(R.id.search_value)
        input.setText(keyword)
        // IME_ACTION_SEARCH acts as the keyboard's search key being pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return search
    }

    /**
     * Reads every row's nickname in adapter order, so callers can check both the contents and the
     * order.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        row(list, it).findViewById<TextView>(R.id.male_nick_view).text.toString()
    }

    @Test
    fun searchFromHomeFindsUsersOfTheOtherSexByKeywordAndFollowsFromARow() {
        grantLocation()
        val her = Backend.person(2, "搜索小红")
        // A man with the same prefix also exists. The single result shows that a male searcher
        // sees only women.
        Backend.person(1, "搜索小明")
        Backend.signIn(sex = 1)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_search).performClick()
        val search = search("搜索小", follow(home, SearchUserActivity::class.java))
        // For a male searcher the hint asks for women's nicknames.
        assertEquals("搜索女生昵称", search.findViewById<EditText>(R.id.search_value).hint.toString())
        waitFor("results") { list(search).adapter!!.itemCount == 1 && names(list(search)) == listOf("搜索小红") }
        row(list(search), 0).findViewById<View>(R.id.male_attention_view).performClick()
        waitFor("followed") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        assertTrue(follows.follows(Backend.server.session!!.id, her))
        // The follow must show both on the server and as the button's selected state.
        assertTrue(row(list(search), 0).findViewById<View>(R.id.male_attention_view).isSelected)
    }

    @Test
    fun searchFollowsEachOfTwoRowsTappedBeforeEitherAnswer() {
        val hers = listOf(Backend.person(2, "连点小红"), Backend.person(2, "连点小芳"))
        Backend.signIn(sex = 1)
        val search = search("连点")
        waitFor("results") { list(search).adapter!!.itemCount == 2 }
        val button = { i: Int -> row(list(search), i).findViewById<View>(R.id.male_attention_view) }
        // 两行先后点关注，都在第一个回应之前
        listOf(button(0), button(1)).forEach { it.performClick() }
        // Both rows must end up selected, even though the second tap went out before the first
        // reply came back.
        waitFor("both followed") { button(0).isSelected && button(1).isSelected }
        assertTrue(hers.all { follows.follows(Backend.server.session!!.id, it) })
    }

    @Test
    fun detailPageFromARowShowsTheProfileFollowsAndOpensChat() {
        // The detail page is expected to show this region id as the province and city text
        // asserted below.
        val her = Backend.person(2, "详情小红", regionId = "330100")
        Backend.signIn(sex = 1)
        val search = search("详情小红")
        waitFor("results") { list(search).adapter!!.itemCount == 1 }
        row(list(search), 0).performClick()
        val detail = follow(search, UserDetailInfoActivity::class.java)
        val attention = detail.findViewById<TextView>(R.id.user_detail_attention)
        waitFor("profile") { detail.findViewById<TextView>(R.id.user_detail_nick).text == "详情小红" }
        // startsWith allows more text after the province and city.
        assertTrue(detail.findViewById<TextView>(R.id.user_detail_location).text.startsWith("浙江省 杭州市"))
        assertEquals("关注", attention.text)
        // The same button toggles: the first tap follows and the second unfollows, and both are
        // checked on the server.
        attention.performClick()
        waitFor("followed") { attention.text == "已关注" }
        val me = Backend.server.session!!.id
        assertTrue(follows.follows(me, her))
        attention.performClick()
        waitFor("unfollowed") { attention.text == "关注" }
        assertFalse(follows.follows(me, her))
        detail.findViewById<View>(R.id.user_detail_chat).performClick()
        // The chat is only requested here. The intent must name ChatActivity and carry her id
        // under "userId".
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(her, chat.getStringExtra("userId"))
    }

    @Test
    fun detailPageReportsTheUser() {
        val her = Backend.person(2, "被举报的她")
        Backend.signIn(sex = 1)
        val me = Backend.server.session!!.id
        // Opens the detail page directly with her id, without going through search.
        val detail = Robolectric.buildActivity(UserDetailInfoActivity::class.java,
            Intent().putExtra(IntentConstants.KEY_USER_ID, her)).setup().get()
        waitFor("profile") { detail.findViewById<TextView>(R.id.user_detail_nick).text == "被举报的她" }
        // 更多 → 举报
        detail.right.performClick()
        // The more button shows a popup, and its pick_photo_tv item opens the report screen.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pick_photo_tv).performClick()
        val report = follow(detail, ComplaintsActivity::class.java)
        // Submitting before choosing a reason must only give the reason toast.
        report.findViewById<View>(R.id.complaints_submit).performClick()
        waitFor("reason asked") { ShadowToast.getTextOfLatestToast() == "请选择举报原因" }
        val reasons = report.findViewById<RecyclerView>(R.id.complaints_list)
        waitFor("reasons") { reasons.adapter!!.itemCount > 0 }
        row(reasons, 0).performClick()
        report.findViewById<View>(R.id.complaints_submit).performClick()
        // The report screen must close after a successful submit, and the server must hold a
        // report that links me to her.
        waitFor("reported") { report.isFinishing }
        assertTrue(Backend.server.squareState.reports.any { it["userId"] == me && it["objectId"] == her })
    }

    @Test
    fun myFollowsPageOnAndUnfollowTheRightRow() {
        // Twelve women: the first page shows ten and the second holds two more.
        val ids = (1..12).map { Backend.person(2, "关注$it") }
        Backend.signIn(sex = 1)
        // Follows are posted from 关注1 to 关注12. The list shows the latest first, so 关注1 ends up
        // last at index 11.
        ids.forEach { Backend.post("user/friend/attention?friendId=$it") }
        val screen = Robolectric.buildActivity(MyAttentionActivity::class.java).setup().get()
        val list = list(screen)
        waitFor("first page") { list.adapter!!.itemCount == 10 }
        assertTrue(screen.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore())
        waitFor("second page") { list.adapter!!.itemCount == 12 }
        // 第二页的一行（最早关注的“关注1”）取消关注后从列表消失
        val last = row(list, 11)
        assertEquals("关注1", last.findViewById<TextView>(R.id.item_attention_name).text)
        last.findViewById<View>(R.id.item_check_sc).performClick()
        // Only that row goes away, and on the server only ids[0] is unfollowed.
        waitFor("removed") { list.adapter!!.itemCount == 11 }
        val me = Backend.server.session!!.id
        assertFalse(follows.follows(me, ids[0]))
        assertTrue(ids.drop(1).all { follows.follows(me, it) })
    }

    @Test
    fun followNoticesListWhoFollowedMe() {
        Backend.person(2, "关注我的她")
        // Backend.person leaves the new person as the session, so the fan's id is read before
        // signIn replaces it.
        val fan = Backend.server.session!!.id
        Backend.signIn(sex = 1)
        val me = Backend.server.session!!.id
        Backend.asUser(fan) { Backend.post("user/friend/attention?friendId=$me") }
        // "fromMsg" puts the screen into notice mode, with its own title.
        val screen = Robolectric.buildActivity(MyAttentionActivity::class.java, Intent().putExtra("fromMsg", true)).setup().get()
        assertEquals("新增关注", screen.title_view.text)
        // findViewById is nullable here because no row may be laid out yet.
        waitFor("notice") { list(screen).adapter!!.itemCount == 1 && screen.findViewById<TextView?>(R.id.item_attention_name)?.text == "关注我的她" }
    }

    @Test
    fun whoFollowsMeListsFansAndFollowsBack() {
        val fan = Backend.person(2, "粉丝小红")
        val man = Backend.person(1, "粉丝小明")
        Backend.signIn(sex = 1)
        val me = Backend.server.session!!.id
        listOf(fan, man).forEach { Backend.asUser(it) { Backend.post("user/friend/attention?friendId=$me") } }
        val screen = Robolectric.buildActivity(AttentionMeActivity::class.java).setup().get()
        // The expected order, 小明 then 小红, is the reverse of the order in which they followed.
        waitFor("fans") { list(screen).adapter!!.itemCount == 2 && names(list(screen)) == listOf("粉丝小明", "粉丝小红") }
        // 同性粉丝只提示，不开详情
        row(list(screen), 0).performClick()
        waitFor("same sex") { ShadowToast.getTextOfLatestToast() == "暂不能查看男性用户的详情" }
        // Row 1 is the woman, and following her back must show on the server.
        row(list(screen), 1).findViewById<View>(R.id.male_attention_view).performClick()
        waitFor("followed back") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        assertTrue(follows.follows(me, fan))
    }

    @Test
    fun whoFollowsMeShowsTheErrorViewWhenItsListFails() {
        Backend.signIn(sex = 1)
        // 服务端登录失效：列表请求失败
        Backend.server.session = null
        val screen = Robolectric.buildActivity(AttentionMeActivity::class.java).setup().get()
        // The list request fails without a server session, so the error view must appear with the
        // network error text.
        waitFor("error view") { screen.findViewById<TextView>(R.id.tvTip).isShown }
        assertEquals(screen.getString(R.string.error_net_work_tip), screen.findViewById<TextView>(R.id.tvTip).text)
    }
}
