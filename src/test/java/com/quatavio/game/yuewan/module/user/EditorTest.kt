/*
 * Opens the editor once for the nickname and once for the signature, choosing which through the
 * personal_info extra. Each run checks the title and the visible input, then that a
 * whitespace-only value is refused with its toast. It then checks that a real value is accepted
 * without any toast while the screen stays open.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    @Test
    fun nicknameAndSignatureMustNotBeBlank() {
        Backend.signIn()
        // Each entry is destructured into kind, input id, title id and toast text; the list holds
        // Any, so kind, field and title are cast back where they are used.
        for ((kind, field, title, empty) in listOf(
            listOf("nick_name", R.id.nickname_et, R.string.editor_nickname, "昵称不能为空"),
            listOf("signature", R.id.signature_et, R.string.editor_signature, "个性签名不能为空"))) {
            val editor = Robolectric.buildActivity(EditorActivity::class.java,
                Intent(app, EditorActivity::class.java).putExtra("personal_info", kind as String)).setup().get()
            assertEquals(editor.getString(title as Int), editor.title_view.text.toString())
            val input = editor.findViewById<EditText>(field as Int)
            assertEquals(View.VISIBLE, input.visibility)
            // Two spaces must count as blank.
            input.setText("  ")
            editor.right.performClick()
            waitFor("blank refused") { ShadowToast.getTextOfLatestToast() == empty }
            // Cleared so the next check sees only toasts from the second save.
            ShadowToast.reset()
            input.setText("小明")
            editor.right.performClick()
            // waitFor { true } is relied on to let queued work settle before the toast is read.
            waitFor { true }
            assertEquals(null, ShadowToast.getTextOfLatestToast())
            assertFalse(editor.isFinishing)
        }
    }
}
