/*
 * Checks ContactCustomerActivity in two steps. The copy button must put the shown official-account
 * text on the system clipboard and toast contact_suc. The open button must toast contact_check
 * when nothing can handle its launch.
 */
package com.quatavio.game.yuewan.module.video

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactCustomerTest {

    @Test
    fun copyOfficialAccountAndOpenWeChatWhenAbsent() {
        Backend.signIn()
        val contact = Robolectric.buildActivity(ContactCustomerActivity::class.java).setup().get()
        contact.findViewById<View>(R.id.contact_copy_tv).performClick()
        // primaryClip!! throws if the click copied nothing.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(contact.findViewById<TextView>(R.id.contact_official_tv).text.toString(), clip.getItemAt(0).text.toString())
        waitFor("copied") { ShadowToast.getTextOfLatestToast() == contact.getString(R.string.contact_suc) }

        // 没装微信：提示
        shadowOf(app).checkActivities(true)
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent, which stands for WeChat not being installed.
        contact.findViewById<View>(R.id.contact_open_tv).performClick()
        waitFor("no WeChat") { ShadowToast.getTextOfLatestToast() == contact.getString(R.string.contact_check) }
    }
}
