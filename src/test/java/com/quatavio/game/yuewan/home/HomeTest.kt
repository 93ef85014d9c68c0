/*
 * Drives the home screen under Robolectric against Backend, with each test placing the device at
 * its own latitude through the amap.location system property and seeding people around that spot.
 * open() signs in a man and waits for both the permission prompt and a first HomePage1 list. It
 * then grants location so the list reloads for that spot, and page1, list and names read that
 * fragment's state back. The tests check near-me order and distance text, region and gender
 * filters with paging, following and unfollowing, and blocking from the detail page. Probe checks
 * on its own that a fix carries the request code getCacheLocation returned.
 */
package com.quatavio.game.yuewan.home

import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.adapter.home.AttentionListAdapter
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.home.page1.HomePage1Fragment
import com.quatavio.game.yuewan.home.page5.HomePage5Fragment
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.visibleTexts
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home screen, its near-me / following tab (HomePage1) and the location the AMap stand-in gives. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Latitude of the current test's spot; here() sets it, and tests seed people at offsets from
     * it.
     */
    private var lat = 0.0
    /**
     * Longitude shared by all tests; only the latitude keeps their spots apart.
     */
    private val lng = 121.5001

    /** Each test stands at its own spot, away from the users of the others. */
    private fun here(spot: Double) {
        lat = spot
        // Stored as "lat,lng"; tests call here() before building any activity, so the location the
        // app reads is this spot.
        System.setProperty("amap.location", "$lat,$lng")
    }

    @After
    fun away() {
        // Cleared after each test, because system properties outlive a test in the same JVM and
        // would carry one spot into the next.
        System.clearProperty("amap.location")
    }

    /**
     * Opens home as the app's own user, a man: the first list comes without a location, then he
     * allows locating when asked and the list follows the location.
     */
    private fun open(): HomeActivity {
        // sex = 1 makes the signed-in user a man, so the near-me list shows women and the gender
        // button reads 女.
        Backend.signIn(sex = 1)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Both conditions are needed: the first list loads before location is granted, and the
        // permission request must exist before it can be answered.
        waitFor("permission request and first list") {
            shadowOf(home).lastRequestedPermission != null &&
                home.supportFragmentManager.fragments.any { it is HomePage1Fragment && it.adapter.datas.isNotEmpty() }
        }
        val asked = shadowOf(home).lastRequestedPermission
        grantLocation()
        // Answers the recorded request with its own code and the same permissions, every one
        // granted, as the system would after the user allows it.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return home
    }

    /**
     * single() fails the test if the fragment manager holds zero HomePage1Fragments or more than
     * one.
     */
    private fun page1(home: HomeActivity) =
        home.supportFragmentManager.fragments.filterIsInstance<HomePage1Fragment>().single()

    private fun list(home: HomeActivity) = page1(home).view!!.findViewById<RecyclerView>(R.id.list_view)

    private fun names(home: HomeActivity) = page1(home).adapter.datas.map { it.nickName }

    /** A screen that keeps the request codes its fixes come with. */
    class Probe : LocationActivity() {
        val codes = ArrayList<Int>()
        override fun onGetLocation(latLonPoint: LatLonPoint?, requestCode: Int, errorCode: Int?, errorMsg: String?) { codes += requestCode }
    }

    /**
     * Location is asked for before permission exists, so the fix only arrives after the grant.
     */
    @Test
    fun aFixAfterThePermissionPromptComesWithTheCodeTheCallReturned() {
        here(31.3001)
        val probe = Robolectric.buildActivity(Probe::class.java).setup().get()
        val code = probe.getCacheLocation()
        val asked = shadowOf(probe).lastRequestedPermission
        grantLocation()
        probe.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor("the fix") { probe.codes.isNotEmpty() }
        // Comparing whole lists also proves that exactly one fix, with the returned code, had
        // arrived when the wait ended.
        assertEquals(listOf(code), probe.codes)
    }

    @Test
    fun homeOpensWithItsTabsAndHandsTheLocationToThem() {
        here(31.2001)
        // Two women north of the spot, 0.0005° and 0.05° away, and a man at the spot's latitude
        // who must not be listed for a male viewer.
        Backend.person(2, "近处的她", lat + 0.0005, lng)
        Backend.person(2, "远处的她", lat + 0.05, lng)
        Backend.person(1, "附近的他", lat, lng + 0.001)
        val home = open()
        assertTrue(visibleTexts(home).containsAll(listOf("首页", "动态", "广播", "艺人", "消息", "我的")))
        // Nearer first: 0.0005° of latitude is about 56 m, and 0.05° is about 5.6 km.
        waitFor("near me list") { names(home).take(2) == listOf("近处的她", "远处的她") }
        // The location handed to home is also cached in CacheManager with this test's latitude.
        assertEquals(lat, CacheManager.getCacheInstance().latLon!!.latitude, 1e-9)
        assertFalse(names(home).contains("附近的他"))
        assertEquals("首页", home.title_view.text)
        assertEquals(home.getString(R.string.near_me), home.left.text)
        assertEquals("女", home.right.text)
        val first = row(list(home), 0)
        // 女生行（item_male_attention_list）
        assertEquals("近处的她", first.findViewById<TextView>(R.id.female_nick_view).text)
        // 0.0005° of latitude × about 111.2 km per degree ≈ 55.6 m, shown rounded as 56m.
        assertEquals("56m", first.findViewById<TextView>(R.id.female_distance_view).text)
        // 广播页打开时拿到同一位置
        home.findViewById<RadioButton>(R.id.home_tab_broadcast).performClick()
        // The broadcast fragment can receive its point after the click, so the test waits until
        // latLonPoint is set.
        waitFor("broadcast location") { home.supportFragmentManager.fragments.any { it is HomePage5Fragment && it.latLonPoint != null } }
        val page5 = home.supportFragmentManager.fragments.filterIsInstance<HomePage5Fragment>().single()
        assertEquals(lng, page5.latLonPoint!!.longitude, 1e-9)
    }

    @Test
    fun nearMeFiltersByRegionSwitchesGenderRefreshesAndLoadsMore() {
        here(31.4001)
        // Twenty-one women spaced 0.0001° apart northward, so distance orders them 她1…她21, one
        // more than a 20-row page.
        val near = (1..21).map { Backend.person(2, "她$it", lat + it * 0.0001, lng) }
        // About 0.01° (≈1.1 km) away and given its own regionId, so she sorts after all 21 and is
        // the one the city filter later keeps.
        Backend.person(2, "深圳的她", lat + 0.01, lng, regionId = "440300")
        Backend.person(1, "他", lat, lng + 0.0001)
        val home = open()
        val page = page1(home)
        // The first page holds 20 rows, so 她21 and 深圳的她 only come with load-more.
        waitFor("first page") { page.adapter.datas.size == 20 }
        assertEquals((1..20).map { "她$it" }, names(home))
        val smart = page.view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        // 上拉加载下一页，再下拉刷新回到第一页
        assertTrue(smart.autoLoadMore())
        waitFor("second page") { page.adapter.datas.size > 20 }
        // No uniqueId repeats after page 2 is appended, so the two pages do not overlap.
        assertEquals(page.adapter.datas.size, page.adapter.datas.map { it.uniqueId }.toSet().size)
        assertTrue(names(home).containsAll(listOf("她21", "深圳的她")))
        // Backend.person returns the new user's id, which her row carries as uniqueId.
        assertEquals(near[0], page.adapter.datas[0].uniqueId)
        assertTrue(smart.autoRefresh())
        // Refresh drops back to 20 rows; autoLoadMore is only tried once that holds, and is
        // retried until it returns true.
        waitFor("refreshed") { page.adapter.datas.size == 20 && smart.autoLoadMore() }
        waitFor("loaded again") { page.adapter.datas.size > 20 }
        // 性别切换：看男生，再切回
        home.right.performClick()
        waitFor("men") { names(home).firstOrNull() == "他" }
        assertEquals("男", home.right.text)
        // 同性的行只提示，不开详情
        while (shadowOf(home).nextStartedActivity != null) continue
        row(list(home), 0).performClick()
        waitFor("same sex") { ShadowToast.getTextOfLatestToast() == "暂不能查看男性用户的详情" }
        // A man's row tapped by a man only toasts, and no detail screen is started.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        home.right.performClick()
        waitFor("women") { names(home).firstOrNull() == "她1" }
        // 地区：广东省 → 深圳市
        home.left.performClick()
        // The region picker is a popup window held by the fragment, so its content view is
        // searched directly.
        val area = page.popupWindow!!.contentView
        val provinces = area.findViewById<RecyclerView>(R.id.province_list_view)
        waitFor("provinces") { provinces.adapter!!.itemCount > 1 }
        // The province row is found by name in the fragment's rootRegions, whose index is used as
        // the list position.
        val gd = (page.rootRegions.indexOfFirst { it.provinceName == "广东省" })
        row(provinces, gd).findViewById<View>(R.id.province_view).performClick()
        val cities = area.findViewById<RecyclerView>(R.id.city_list_view)
        waitFor("cities") { cities.adapter!!.itemCount == 3 }
        area.findViewById<View>(R.id.btn_sure).performClick()
        // Confirming with a province chosen but no city only gives this toast.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast())
        // Choosing city row 1 and confirming leaves 深圳的她 first without 她1, and the left button
        // shows the city name.
        row(cities, 1).findViewById<View>(R.id.city_view).performClick()
        area.findViewById<View>(R.id.btn_sure).performClick()
        waitFor("Shenzhen only") { names(home).firstOrNull() == "深圳的她" && "她1" !in names(home) }
        assertEquals("深圳市", home.left.text)
    }

    @Test
    fun followFromARowShowsInTheFollowingListAndUnfollows() {
        here(31.6001)
        // Only 0.0002° away, so she is first in near-me.
        val her = Backend.person(2, "想关注的她", lat + 0.0002, lng)
        val home = open()
        val page = page1(home)
        waitFor("near me") { names(home).firstOrNull() == "想关注的她" }
        val follow = row(list(home), 0).findViewById<View>(R.id.btn_female_attention)
        follow.performClick()
        waitFor("followed") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        // The signed-in user's id, used to check the follow in the server's people state.
        val me = Backend.server.session!!.id
        assertTrue(Backend.server.peopleState.follows(me, her))
        // The row's follow button is selected once she is followed.
        assertTrue(row(list(home), 0).findViewById<View>(R.id.btn_female_attention).isSelected)
        // 关注列表
        page.view!!.findViewById<View>(R.id.btn_radio2).performClick()
        // btn_radio2 switches the adapter to TYPE_ATTENTION, and the list then holds only the
        // followed user.
        waitFor("following list") { page.adapter.type == AttentionListAdapter.TYPE_ATTENTION && names(home) == listOf("想关注的她") }
        // In the following list the toggle is male_attention_view; tapping it unfollows.
        row(list(home), 0).findViewById<View>(R.id.male_attention_view).performClick()
        waitFor("unfollowed") { ShadowToast.getTextOfLatestToast() == "已取消关注" }
        assertFalse(Backend.server.peopleState.follows(me, her))
        assertFalse(row(list(home), 0).findViewById<View>(R.id.male_attention_view).isSelected)
    }

    @Test
    fun blockingFromTheDetailPageOfARowTakesHerOffNearMe() {
        here(31.8001)
        // Two women at 0.0003° and 0.0006°, so the one to block is row 0.
        val her = Backend.person(2, "要拉黑的她", lat + 0.0003, lng)
        Backend.person(2, "留下的她", lat + 0.0006, lng)
        val home = open()
        waitFor("near me") { names(home).take(2) == listOf("要拉黑的她", "留下的她") }
        row(list(home), 0).performClick()
        val detail = follow(home, UserDetailInfoActivity::class.java)
        waitFor("profile") { detail.title_view.text == "要拉黑的她" }
        detail.right.performClick()
        // In this menu the take_photo_tv item leads to blocking, which the dialog's OK button
        // confirms.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.take_photo_tv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        // The detail screen finishes once the block succeeds.
        waitFor("blocked") { detail.isFinishing }
        assertTrue(Backend.server.peopleState.blocked(Backend.server.session!!.id, her))
        // Delivers the detail screen's result back to home as the system would; the list reloads
        // only after this.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent,
            shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        waitFor("reloaded") { names(home).firstOrNull() == "留下的她" }
    }
}
