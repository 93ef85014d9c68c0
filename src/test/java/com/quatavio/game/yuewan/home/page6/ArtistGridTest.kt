/*
 * Checks the artist grid tab under Robolectric with a pinned location and 21 men placed just north
 * of it, one more than a single page of 20. The test waits for the location cache, opens the tab
 * and expects the first page sorted nearest first. It then refreshes, loads the second page and
 * follows one artist, confirming the follow on screen, by toast and in Backend.server.peopleState.
 */
package com.quatavio.game.yuewan.home.page6

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The artist grid tab (HomePage6Fragment): men near the location, refresh, load more, follow. */
@RunWith(RobolectricTestRunner::class)
class ArtistGridTest {

    /**
     * The test pins the location through a system property. Clearing it afterwards keeps that
     * position from leaking into later tests in the same JVM.
     */
    @After
    fun away() {
        System.clearProperty("amap.location")
    }

    @Test
    fun gridShowsMenNearbyRefreshesLoadsMoreAndFollows() {
        System.setProperty("amap.location", "22.5001,114.0001")
        // Man n sits n × 0.0001 degrees north of the pinned point, so distance order equals
        // creation order. men[0] is the nearest, and men[20] is the only one left for page two.
        val men = (1..21).map { Backend.person(1, "艺人$it", 22.5001 + it * 0.0001, 114.0001) }
        // The viewer signs in with sex 2, and the grid is expected to list the men.
        Backend.signIn(sex = 2)
        grantLocation()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The tab is opened only after a location has been cached, since the grid is asked for
        // relative to it.
        waitFor("location") { CacheManager.getCacheInstance().latLon != null }
        home.findViewById<RadioButton>(R.id.home_tab_artist).performClick()
        waitFor("grid") { home.supportFragmentManager.fragments.any { it is HomePage6Fragment && it.adapter.datas.size == 20 } }
        val page = home.supportFragmentManager.fragments.filterIsInstance<HomePage6Fragment>().single()
        val grid = page.view!!.findViewById<RecyclerView>(R.id.list_view)
        assertEquals("艺人1", row(grid, 0).findViewById<TextView>(R.id.male_nick_view).text)
        // 下拉刷新结束后才能再刷新；上拉加载下一页
        val smart = page.view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        // autoRefresh returns true only when a refresh actually starts.
        assertTrue(smart.autoRefresh())
        // Each poll retries autoLoadMore, and the wait ends on the first call that accepts after
        // the refresh has brought the list back to 20.
        waitFor("refresh finished") { page.adapter.datas.size == 20 && smart.autoLoadMore() }
        waitFor("next page") { page.adapter.datas.size > 20 }
        // Index 20 is the 21st item, the farthest man.
        assertEquals(men[20], page.adapter.datas[20].uniqueId)
        // Row 1 is men[1], the second nearest. After the follow its attention button is selected
        // and the backend records the follow.
        row(grid, 1).findViewById<View>(R.id.male_attention_view).performClick()
        waitFor("followed") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        assertTrue(Backend.server.peopleState.follows(Backend.server.session!!.id, men[1]))
        assertTrue(row(grid, 1).findViewById<View>(R.id.male_attention_view).isSelected)
    }
}
