/*
 * Tests the invite screens against Backend.server. Each test first registers invited friends under
 * the signed-in user's invite code, then switches the session back to the inviter, then opens
 * MineInviteActivity. The adapter and labels fill in asynchronously, so every check on them goes
 * through waitFor. The first test filters the friends by sex and follows one row into
 * MineInviteDetailActivity to check its single reward. The second test asks for a page past the
 * last friend and checks that the loaded rows stay on screen. Order matters because
 * Backend.register and the profile posts act on whichever session is current.
 */
package com.quatavio.game.yuewan.module.user

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.rows
import com.quatavio.game.yuewan.texts
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.adapter.MyInviteAdapter
import com.quatavio.game.yuewan.widget.adapter.MyInviteDetailAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Reward
import java.math.BigDecimal

/** J16-J17: the friends a user invited, by sex, and one friend's rewards. */
@RunWith(RobolectricTestRunner::class)
class MineInviteTest {

    @Test
    fun invitedFriendsBySexAndOneFriendsRewards() {
        Backend.signIn(1, "邀请人")
        val me = Backend.server.session!!
        // Each pass registers a new user with the inviter's code, and that user becomes the
        // current session, so the sex and profile posts apply to the new friend. The map keeps
        // each friend's session, so friends[0] is the woman 小红 and friends[1] is the man.
        val friends = listOf(2 to "小红", 1 to "小明").map { (sex, name) ->
            Backend.register(invite = me.inviteCode)
            Backend.post("user/updateUserInfoBySex", mapOf("sex" to sex))
            Backend.post("/user/updateUserInfo", mapOf("nickname" to name, "birthday" to "1996-06-06"))
            Backend.server.session!!
        }
        // Without this reset the screen would load the invites of the last registered friend
        // instead of the inviter's.
        Backend.server.session = me
        val rewards = Backend.server.billing.rewards
        // Only the first friend gets a reward. The counts therefore read one rewarded and one not,
        // and the detail page totals 8.00.
        rewards.add(Reward(rewards.size + 1, me.id, friends[0].id, 2, 1, BigDecimal("8.00"), 0, System.currentTimeMillis()))

        val screen = Robolectric.buildActivity(MineInviteActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.inviteList)
        // The wait covers both the adapter size and the count text, because they may arrive in
        // separate updates.
        waitFor("the friends and counts") { (list.adapter as MyInviteAdapter).data.size == 2 && screen.findViewById<TextView>(R.id.invite_count_tv).text.toString() == "2" }
        assertEquals("1", screen.findViewById<TextView>(R.id.invite_rebate_tv).text.toString())
        assertEquals("1", screen.findViewById<TextView>(R.id.invite_not_rebate_tv).text.toString())

        // After this tap only 小红 is expected, so the second radio button narrows the list to
        // women.
        screen.findViewById<View>(R.id.invite_rb2).performClick()
        waitFor("the women") { (list.adapter as MyInviteAdapter).data.map { it.nickname } == listOf("小红") }
        val row = rows(list).single()
        assertTrue(texts(row).contains("已奖励1次"))

        row.findViewById<View>(R.id.rl_top).performClick()
        val detail = follow(screen, MineInviteDetailActivity::class.java)
        val rewardsList = detail.findViewById<RecyclerView>(R.id.inviteList)
        waitFor("the friend's rewards") { (rewardsList.adapter as MyInviteDetailAdapter).data.size == 1 && detail.findViewById<TextView>(R.id.invite_name_tv).text.isNotEmpty() }
        assertEquals("小红", detail.findViewById<TextView>(R.id.invite_name_tv).text.toString())
        assertEquals("累计奖励8.00元", detail.findViewById<TextView>(R.id.invite_amount_tv).text.toString())
        assertTrue(texts(rows(rewardsList)[0]).containsAll(listOf("类型：邀新返利", "+8.00元", "已结算")))
    }

    @Test
    fun anEmptyLaterPageKeepsTheFriendsShown() {
        Backend.signIn(1, "邀请人")
        val me = Backend.server.session!!
        // Ten friends fill the expected first page of ten rows, which gives load-more something to
        // follow.
        repeat(10) {
            Backend.register(invite = me.inviteCode)
            Backend.post("/user/updateUserInfo", mapOf("nickname" to "好友$it", "birthday" to "1996-06-06"))
        }
        Backend.server.session = me
        val screen = Robolectric.buildActivity(MineInviteActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.inviteList)
        waitFor("a full first page") { (list.adapter as MyInviteAdapter).data.size == 10 }
        assertTrue(screen.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore())
        // The screen's request page reads 2 after the first load, so 3 means the second page has
        // been asked for. The ten rows must still be shown after that empty answer.
        waitFor("the empty second page") { screen.requestBody.page == 3 }
        assertTrue(list.isShown)
        assertEquals(10, rows(list).size)
    }
}
