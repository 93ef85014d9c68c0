/*
 * Checks the blacklist's paging and its unblock tap. Eleven women are created and then blocked in
 * order 1 to 11 by the signed-in man. The list then loads ten rows, newest block first, and
 * loadMore adds the oldest block as row 10. Tapping that row unblocks the user on the server,
 * shows the remove toast and drops the row.
 */
package com.quatavio.game.yuewan.module.setting

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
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
import org.robolectric.shadows.ShadowToast

/** The blacklist (BlackListActivity): paged list, a tap on a row unblocks that user. */
@RunWith(RobolectricTestRunner::class)
class BlackListTest {

    @Test
    fun listsBlockedUsersPageByPageAndUnblocksTheTappedOne() {
        val ids = (1..11).map { Backend.person(2, "黑名单$it") }
        Backend.signIn(sex = 1)
        val me = Backend.server.session!!.id
        ids.forEach { Backend.post("user/feedback/deFriend?friendId=$it") }
        val screen = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyVi)
        // The page size is 10, so eleven blocks load as 10 rows and then 1.
        waitFor("first page") { list.adapter!!.itemCount == 10 }
        assertEquals("黑名单11", row(list, 0).findViewById<TextView>(R.id.item_black_name_tv).text)
        assertTrue(screen.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore())
        waitFor("second page") { list.adapter!!.itemCount == 11 }
        // 第二页的一行：最早拉黑的“黑名单1”
        val last = row(list, 10)
        assertEquals("黑名单1", last.findViewById<TextView>(R.id.item_black_name_tv).text)
        last.performClick()
        waitFor("unblocked") { list.adapter!!.itemCount == 10 }
        assertEquals(screen.getString(R.string.blacklist_remove), ShadowToast.getTextOfLatestToast())
        val state = Backend.server.peopleState
        assertFalse(state.blocked(me, ids[0]))
        // Only the tapped user, ids[0], is unblocked; the other ten stay blocked.
        assertTrue(ids.drop(1).all { state.blocked(me, it) })
        // The rows left are newest first: it = 10 gives 黑名单11 in row 0, down to it = 1 giving 黑名单2
        // in row 9.
        assertEquals((10 downTo 1).map { "黑名单${it + 1}" },
            (0 until 10).map { row(list, it).findViewById<TextView>(R.id.item_black_name_tv).text.toString() })
    }
}
