/*
 * Checks MyDynamicActivity with moments posted by two users. Only the signed-in user's own moment
 * is listed. Liking it shows a count of 1, and deleting it from the action dialog empties the
 * adapter. The empty row then opens PubSquareActivity.
 */
package com.quatavio.game.yuewan.module.video

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.module.square.PubSquareActivity
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** My moments: only my own, like, delete, and publishing from the empty list. */
@RunWith(RobolectricTestRunner::class)
class MyDynamicActivityTest {

    @Test
    fun myMomentsLikeDeleteAndPublishFromEmpty() {
        Backend.signIn(2, "小红")
        Backend.post("media/moments/create", mapOf("content" to "她的动态"))
        // Signing in as user 1 after user 2 posted leaves one moment by another user, which the
        // list must leave out.
        Backend.signIn(1, "小明")
        Backend.post("media/moments/create", mapOf("content" to "我的动态"))
        grantLocation()
        val my = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        waitFor("my moments") { my.squareAdapter.datas.isNotEmpty() }
        assertEquals(my.getString(R.string.mine_trends), my.title_view.text.toString())
        assertEquals(listOf("我的动态"), my.squareAdapter.datas.map { it.content })

        val list = my.findViewById<RecyclerView>(R.id.list_view)!!
        row(list, 0).findViewById<View>(R.id.like_count_container).performClick()
        // The row is fetched again on each poll, so the check reads whatever view the list holds
        // at position 0 after rebinding.
        waitFor("liked") { row(list, 0).findViewById<TextView>(R.id.like_count_view).text.toString() == "1" }

        row(list, 0).findViewById<View>(R.id.btn_action).performClick()
        // The safe calls keep this false while no dialog exists yet, so the click below only runs
        // once the delete button is shown.
        waitFor("share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_del)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_del).performClick()
        waitFor("deleted") { my.squareAdapter.datas.isEmpty() }
        // With no data, row 0 is the empty view that holds view_empty_tv, and clicking it leads to
        // publishing.
        val empty = row(list, 0)
        assertEquals(my.getString(R.string.label_not_pub_square), empty.findViewById<TextView>(R.id.view_empty_tv).text.toString())
        empty.performClick()
        follow(my, PubSquareActivity::class.java)
    }
}
