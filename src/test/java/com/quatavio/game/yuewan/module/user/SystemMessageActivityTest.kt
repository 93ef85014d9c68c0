/*
 * Checks that SystemMessageActivity shows its empty-view text when the signed-in user has no
 * notices. It then has the stub server store one notice and builds a second activity. That
 * activity must list the notice as a single row with its title, its content and today's date.
 */
package com.quatavio.game.yuewan.module.user

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.visibleTexts
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.sysNotice
import java.text.SimpleDateFormat
import java.util.Date

/** System messages (SystemMessageActivity): the user's notices, or the empty view. */
@RunWith(RobolectricTestRunner::class)
class SystemMessageActivityTest {

    @Test
    fun noticesListedElseEmptyView() {
        Backend.signIn()
        val empty = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        waitFor("empty view") { "暂无消息" in visibleTexts(empty) }

        // The notice goes to the current session's user, so signIn must run first; session!!
        // throws if no one is signed in.
        Backend.server.sysNotice(Backend.server.session!!, "提现申请", "你申请提现10.00元")
        val page = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyVi)
        waitFor("one row") { list.childCount == 1 }
        val row = list.getChildAt(0)
        // Reads a TextView of the first row by id, so each cell is checked as plain text.
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        // The time cell is compared with today formatted as yyyy-MM-dd, so the row must show only
        // the date part of the notice's time.
        assertEquals(listOf("提现申请", "你申请提现10.00元", SimpleDateFormat("yyyy-MM-dd").format(Date())),
            listOf(text(R.id.system_message_title_tv), text(R.id.system_message_content_tv), text(R.id.system_message_time_tv)))
    }
}
