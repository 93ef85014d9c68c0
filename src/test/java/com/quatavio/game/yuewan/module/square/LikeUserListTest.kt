/*
 * Opens LikeUserListActivity for a moment created by the signed-in man and checks who it lists. By
 * default it lists the users who liked the moment, newest like first, with a follow button per
 * row. With key_from set to FROM_BROADCAST_ENTER it uses the entry title and lists the users who
 * entered the broadcast. Other users' actions are posted through Backend.asUser, and location is
 * granted before the screen opens.
 */
package com.quatavio.game.yuewan.module.square

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Likers and entrants of an own moment (LikeUserListActivity), with follow. */
@RunWith(RobolectricTestRunner::class)
class LikeUserListTest {

    /**
     * Reads the nickname of each row, one per adapter position.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        row(list, it).findViewById<TextView>(R.id.male_nick_view).text.toString()
    }

    @Test
    fun likersOfAMomentAreListedNewestFirstAndFollowedFromARow() {
        val first = Backend.person(2, "先点赞的她")
        val second = Backend.person(2, "后点赞的她")
        Backend.signIn(sex = 1)
        val me = Backend.server.session!!.id
        // The create reply is read as a map, and its momentId is used as a string.
        val moment = (Backend.post("media/moments/create", mapOf("content" to "今天天气不错")) as Map<*, *>)["momentId"].toString()
        // first likes before second, so a newest-first list puts second in row 0 and first in row
        // 1.
        listOf(first, second).forEach { Backend.asUser(it) { Backend.post("media/moments/thumbUp?momentId=$moment") } }
        grantLocation()
        val screen = Robolectric.buildActivity(LikeUserListActivity::class.java,
            Intent().putExtra(LikeUserListActivity.KEY_MOMENT_ID, moment)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list_view)
        waitFor("likers") { list.adapter!!.itemCount == 2 && names(list) == listOf("后点赞的她", "先点赞的她") }
        // Row 1 is the first liker. Following from it must show the success toast, record the
        // follow on the server and select the button.
        row(list, 1).findViewById<View>(R.id.male_attention_view).performClick()
        waitFor("followed") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        assertTrue(Backend.server.peopleState.follows(me, first))
        waitFor("button") { row(list, 1).findViewById<View>(R.id.male_attention_view).isSelected }
    }

    @Test
    fun entrantsOfABroadcastAreListed() {
        val fan = Backend.person(2, "报名的她")
        Backend.signIn(sex = 1)
        // A v2 moment with a topic, which the fan then enters.
        val id = (Backend.post("media/moments/v2/create", mapOf("topic" to "看电影")) as Map<*, *>)["momentId"].toString()
        Backend.asUser(fan) { Backend.post("/media/moments/enter", mapOf("momentId" to id)) }
        grantLocation()
        val screen = Robolectric.buildActivity(LikeUserListActivity::class.java, Intent()
            .putExtra(LikeUserListActivity.KEY_MOMENT_ID, id).putExtra("key_from", LikeUserListActivity.FROM_BROADCAST_ENTER)).setup().get()
        // The FROM_BROADCAST_ENTER extra switches the title to the entry-count title.
        assertEquals(screen.getString(R.string.enter_count_activity_title), screen.title_view.text)
        val list = screen.findViewById<RecyclerView>(R.id.list_view)
        waitFor("entrants") { list.adapter!!.itemCount == 1 && names(list) == listOf("报名的她") }
    }
}
