/*
 * Exercises the square tab of the home screen against Backend: users post moments through
 * media/moments/create, then the viewer opens home, switches to the square tab and waits for a
 * non-empty feed. One test pages the feed, likes and unlikes a moment, reports it through
 * ComplaintsActivity and deletes the viewer's own moment. The other makes the list route fail
 * during load-more and checks that the loaded rows survive.
 */
package com.quatavio.game.yuewan.home.page2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Fail
import stubs.server.square

/** The square tab of the home screen: the feed, likes, reports and deleting one's own moment. */
@RunWith(RobolectricTestRunner::class)
class HomePage2FragmentTest {

    private fun openSquare(): HomePage2Fragment {
        grantLocation()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tab_square).performClick()
        var page: HomePage2Fragment? = null
        waitFor("feed") {
            // Re-read on every poll, because the fragment only exists once the tab click has been
            // handled.
            page = home.supportFragmentManager.fragments.filterIsInstance<HomePage2Fragment>().firstOrNull()
            page?.squareAdapter?.datas?.isNotEmpty() == true
        }
        return page!!
    }

    /**
     * Opens a row's action sheet and taps the button with the given id once the latest dialog
     * contains it.
     */
    private fun sheetButton(row: View, id: Int) {
        row.findViewById<View>(R.id.btn_action).performClick()
        waitFor("share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    @Test
    fun feedPagesLikesReportsAndDeletesOwn() {
        Backend.signIn(2, "小红")
        // Ten moments by 小红, then one by 小明, who views the feed, so his own and newest moment
        // comes first.
        repeat(10) { Backend.post("media/moments/create", mapOf("content" to "她的动态$it")) }
        Backend.signIn(1, "小明")
        Backend.post("media/moments/create", mapOf("content" to "我的动态"))
        val page = openSquare()
        val list = page.view!!.findViewById<RecyclerView>(R.id.list_view)!!
        val contents = { page.squareAdapter.datas.map { it.content } }
        assertEquals("我的动态", contents()[0])
        // A page holds ten moments: 我的动态 plus 她的动态9…1, so 她的动态0 only arrives with load-more.
        assertEquals(10, contents().size)
        page.view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore()
        waitFor("page 2") { "她的动态0" in contents() }

        // like, then unlike her newest moment
        val i = contents().indexOf("她的动态9")
        val likes = { row(list, i).findViewById<TextView>(R.id.like_count_view).text.toString() }
        row(list, i).findViewById<View>(R.id.like_count_container).performClick()
        waitFor("liked") { likes() == "1" }
        assertTrue(row(list, i).findViewById<View>(R.id.like_count_container).isSelected)
        row(list, i).findViewById<View>(R.id.like_count_container).performClick()
        // With no likes left, the count text is empty rather than 0.
        waitFor("unliked") { likes() == "" }

        // report it with a reason from the dictionary
        sheetButton(row(list, i), R.id.btn_report)
        val complaints = follow(page.activity!!, ComplaintsActivity::class.java)
        val reasons = complaints.findViewById<RecyclerView>(R.id.complaints_list)!!
        waitFor("reasons") { reasons.adapter!!.itemCount > 0 }
        // Picks the second reason in the dictionary list; which reason it is goes unchecked.
        row(reasons, 1).performClick()
        complaints.findViewById<EditText>(R.id.complaints_extra_et).setText("广告")
        complaints.findViewById<View>(R.id.complaints_submit).performClick()
        waitFor("report filed") { complaints.isFinishing }
        val report = Backend.server.squareState.reports.last()
        // The report's dataId is the reported moment's uniqueId, and the typed text is sent as
        // extraReason.
        assertEquals(page.squareAdapter.datas[i].uniqueId, report["dataId"])
        assertEquals("广告", report["extraReason"])

        // delete my own moment
        sheetButton(row(list, 0), R.id.btn_del)
        waitFor("deleted") { "我的动态" !in contents() }
        assertTrue(Backend.server.squareState.moments.none { it.content == "我的动态" })
    }

    @Test
    fun failedLoadMoreKeepsTheFeed() {
        Backend.signIn(2, "小红")
        repeat(10) { Backend.post("media/moments/create", mapOf("content" to "动态$it")) }
        Backend.signIn(1, "小明")
        val page = openSquare()
        // Every feed request now fails with this code and message, and the message shows as a
        // toast.
        Backend.server.route("media/moments/list") { throw Fail("E800404", "加载失败") }
        try {
            page.view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore()
            waitFor("load-more fails") { ShadowToast.getTextOfLatestToast() == "加载失败" }
        } finally {
            // Restores the normal square routes even if the wait fails, so later tests get a
            // working feed.
            Backend.server.square()
        }
        assertTrue(page.view!!.findViewById<View>(R.id.list_view).isShown)
        // The first page's ten moments stay after the failed load-more.
        assertEquals(10, page.squareAdapter.datas.size)
    }
}
