/*
 * Checks that each privacy switch of WoodpileActivity is saved to the stub server on its own and
 * is shown again when the screen reopens. The five view ids line up by index with five stored
 * "0"/"1" strings. The first one is inverted: it is stored as "1" while its button is unchecked.
 */
package com.quatavio.game.yuewan.module.user

import android.widget.CompoundButton
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.privacyOf

@RunWith(RobolectricTestRunner::class)
class WoodpileTest {

    @Test
    fun eachSwitchIsStoredAndShownAgain() {
        Backend.signIn()
        val privacy = Backend.server.privacyOf(Backend.server.session!!)
        val ids = listOf(R.id.woodpile_02_rb, R.id.woodpile_park_switch, R.id.woodpile_distance_switch,
            R.id.woodpile_super_switch, R.id.woodpile_authority_switch)
        // A lambda, so every call re-reads the server's current fields inside waitFor.
        val stored = { listOf(privacy.opened, privacy.hideIndex, privacy.hideDistance, privacy.hideSnsAccount, privacy.allowVideo) }
        var screen = Robolectric.buildActivity(WoodpileActivity::class.java).setup().get()
        waitFor("settings shown") { screen.bean != null }
        val shown = { ids.map { screen.findViewById<CompoundButton>(it).isChecked } }
        assertEquals(listOf(false, false, false, false, false), shown())

        // 每个开关单独存，存后重新读取
        val expected = mutableListOf("1", "0", "0", "0", "0")
        for ((i, id) in ids.withIndex()) {
            screen.findViewById<CompoundButton>(id).performClick()
            // Clicking the first switch stores "0" and the others store "1". The wait also needs
            // screen.bean to match, so the activity's own copy must be updated after each save.
            expected[i] = if (i == 0) "0" else "1"
            waitFor("switch $i stored") { stored() == expected && screen.bean?.let { listOf(it.opened, it.hideIndex, it.hideDistance, it.hideSnsAccount, it.allowVideo) } == expected }
        }
        // Turning distance back off must store "0" again, which proves a switch is saved in both
        // directions.
        screen.findViewById<CompoundButton>(R.id.woodpile_distance_switch).performClick()
        expected[2] = "0"
        waitFor("switch off stored") { stored() == expected }

        // 再次打开，显示服务端保存的值
        screen = Robolectric.buildActivity(WoodpileActivity::class.java).setup().get()
        waitFor("shown again") { screen.bean != null }
        // After reloading, every switch is checked except distance, because the first switch is
        // shown checked when its stored value is "0".
        assertEquals(listOf(true, true, false, true, true), shown())
        assertEquals(false, screen.findViewById<CompoundButton>(R.id.woodpile_01_rb).isChecked)
    }
}
