/*
 * Checks the video verification screen for a user signed in with sex 2. The screen shows the
 * server's audit code for the session, then a popup offers to pick a video or record one. setUp
 * writes a 4000-byte clip into DCIM on mounted storage and makes every MediaPlayer report 15
 * seconds, so either path has a readable video. Both paths end in assertCommitted, which waits for
 * the screen to finish. It then compares the toast, the audit status in the app cache and on the
 * server, and the size of the uploaded object against the clip.
 */
package com.quatavio.game.yuewan.module.user

import android.Manifest
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.pickMedia
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.server.objectKey
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {

    /**
     * Created fresh in setUp; both the picker path and the camera result point at this file.
     */
    private val clip = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "me.mp4")

    @Before
    fun setUp() {
        // Every media file reports a 15000 ms duration, the same 15 seconds as the capture limit
        // checked below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15000, 0) }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // 有存储卡
        clip.parentFile!!.mkdirs()
        // Bytes run 0 to 255 and wrap through toByte, so index 256 is 0 again; only the length,
        // 4000, is compared after upload.
        clip.writeBytes(ByteArray(4000) { it.toByte() })
        Backend.signIn(sex = 2)
    }

    /** Opens the screen, waits for the audit code, taps upload and the popup row. */
    private fun openAndChoose(row: Int): AuthenticationActivity {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val code = auth.findViewById<TextView>(R.id.auth_code_tv)
        waitFor("audit code") { code.text.isNotEmpty() }
        // The code shown must be the one the server keeps for this session's user id.
        assertEquals(Backend.server.settings.auditCodes[Backend.server.session!!.id], code.text.toString())
        auth.findViewById<View>(R.id.auth_upload).performClick()
        // row is the id of the popup entry: pick_photo_tv goes to the picker, take_photo_tv to the
        // camera.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(row).performClick()
        return auth
    }

    private fun assertCommitted(auth: AuthenticationActivity) {
        val me = Backend.server.session!!
        waitFor("committed") { auth.isFinishing }
        assertEquals(auth.getString(R.string.album_upload_hint), ShadowToast.getTextOfLatestToast())
        assertEquals("4", CacheManager.getCacheInstance().auditStatus)
        assertEquals("4", me.auditStatus)
        // The audit video URL is turned into an object key, and the stored bytes must be exactly
        // as long as the clip.
        assertEquals(clip.length(), Backend.server.objects[objectKey(Backend.server.settings.auditVideos[me.id]!!)]!!.bytes.size.toLong())
    }

    @Test
    fun pickedVideoIsUploadedCommittedAndShownInReview() {
        val auth = openAndChoose(R.id.pick_photo_tv)
        pickMedia(auth)
        assertCommitted(auth)

        // 再进来：审核中，不能再上传
        val again = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val upload = again.findViewById<TextView>(R.id.auth_upload)
        // On a second visit the upload button is disabled and shows the in-progress text.
        waitFor("state shown") { !upload.isEnabled }
        assertEquals(again.getString(R.string.auth_progress), upload.text.toString())
    }

    @Test
    fun recordedVideoIsUploadedAndCommitted() {
        // Camera and storage permissions are granted first so the record choice goes straight to
        // the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val auth = openAndChoose(R.id.take_photo_tv)
        val capture = shadowOf(auth).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        assertEquals(15, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0))
        // The size limit must be at most 10 MiB, that is 10485760 bytes.
        assertTrue(capture.intent.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0) <= 10L * 1024 * 1024)
        // Nothing is committed until the capture result arrives.
        assertFalse(auth.isFinishing)
        // -1 is Activity.RESULT_OK; the result data is the clip's file Uri.
        shadowOf(auth).receiveResult(capture.intent, -1, android.content.Intent().setData(Uri.fromFile(clip)))
        assertCommitted(auth)
    }
}
