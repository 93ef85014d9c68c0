/*
 * Exercises PubBroadcastActivity, opened from the broadcast tab's right-hand button, through every
 * input, media picking, compression, preview and submission. openPublish waits for both the cached
 * profile and an initialised tab before the click, because which dialog or page appears depends on
 * the signed-in user. Dialog-based inputs are driven through dialogView and dialogRow, which poll
 * until the view or the row exists. The paid test ends at an unpaid payment. The free test ends
 * with the page finishing and the tab reloading. Both read the moment last added to
 * Backend.server.squareState.
 */
package com.quatavio.game.yuewan.module.broadcast

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import com.dmcbig.mediapicker.entity.Media
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.broadcast.ChooseExpectedPersonAdapter
import com.quatavio.game.yuewan.easeui_expand.ui.RecorderVideoActivity
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.home.page5.HomePage5Fragment
import com.quatavio.game.yuewan.photo
import com.quatavio.game.yuewan.pickMedia
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.dialog.ChooseBroadcastTimeDialog
import com.quatavio.game.yuewan.widget.dialog.PaymentTipsDialog
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import kotlinx.android.synthetic.main.activity_pub_broadcast.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date

/** Publishing a broadcast from the broadcast tab: its inputs, media upload, preview, and the fee. */
@RunWith(RobolectricTestRunner::class)
class PubBroadcastActivityTest {

    /**
     * The profile has to be in CacheManager before the click. The click goes through home.right, a
     * Kotlin synthetic view.
     */
    private fun openPublish(): Pair<HomeActivity, HomePage5Fragment> {
        grantLocation()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tab_broadcast).performClick()
        var page: HomePage5Fragment? = null
        waitFor("profile and tab") {
            page = home.supportFragmentManager.fragments.filterIsInstance<HomePage5Fragment>().firstOrNull()
            CacheManager.getCacheInstance().userVoResp != null && page?.isInit == true
        }
        home.right.performClick()
        return home to page!!
    }

    /**
     * Polls the most recent dialog for the id and returns the view. A dialog replaced by a newer
     * one is no longer searched.
     */
    private fun dialogView(id: Int): View {
        waitFor("dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog().findViewById(id)!!
    }

    /**
     * Waits until the dictionary list has more than i rows, so row(list, i) has something bound at
     * that position.
     */
    private fun dialogRow(i: Int): View {
        val list = dialogView(R.id.list_view) as RecyclerView
        waitFor("dictionary") { list.adapter!!.itemCount > i }
        return row(list, i)
    }

    @Test
    fun paidBroadcastWithPhotosGoesToUnpaidPayment() {
        Backend.signIn(1, "小明") // a man without VIP pays the fee
        // Three photos at 640×480, 800×600 and 1024×768, each height being width × 3 / 4.
        listOf(640, 800, 1024).forEach { photo("p$it.png", it, it * 3 / 4) }
        val (home, _) = openPublish()
        // For this user the right button shows a fee prompt, and btn_go_fee leads on to the
        // publish page.
        dialogView(R.id.btn_go_fee).performClick()
        val pub = follow(home, PubBroadcastActivity::class.java)
        // The pay variant of the submit label confirms the page opened in paid mode.
        assertEquals(pub.getString(R.string.pub_square_activity_btn_pay_submit_square), pub.btn_submit.text.toString())

        pub.btn_topic.performClick()
        val topic = (dialogRow(0).findViewById<TextView>(R.id.label_view)).text.toString()
        dialogRow(0).performClick()
        assertEquals(topic, pub.btn_topic.text.toString())
        pub.btn_expected_target.performClick()
        // Chooses rows 1 and 2 and keeps their labels in that order, which later becomes the
        // slash-joined target.
        val targets = listOf(1, 2).map { dialogRow(it).also { r -> r.performClick() }.findViewById<TextView>(R.id.expected_person_view).text }
        // a chosen row recycled for an unchosen item (as on a scroll) shows it unchosen
        val dialogList = dialogView(R.id.list_view) as RecyclerView
        val chosenRow = dialogList.findViewHolderForAdapterPosition(1)!!
        (dialogList.adapter as ChooseExpectedPersonAdapter).onBindViewHolder(chosenRow, 3)
        // A row bound to an unchosen position must not keep the selected state from an earlier
        // binding.
        assertFalse(chosenRow.itemView.findViewById<TextView>(R.id.expected_person_view).isSelected)
        dialogView(R.id.btn_ok).performClick()
        assertEquals(targets.joinToString("/"), pub.btn_expected_target.text.toString())

        pub.city_view.performClick()
        // Kotlin applies the elvis before the comparison, so a missing popup or adapter counts as
        // 0 items and the wait continues.
        waitFor("cities") { shadowOf(app()).latestPopupWindow?.contentView?.findViewById<WheelView>(R.id.month_wv)?.viewAdapter?.itemsCount ?: 0 > 0 }
        shadowOf(app()).latestPopupWindow.contentView.findViewById<View>(R.id.confirm_tv).performClick()
        // Confirming without scrolling the wheel keeps its default city.
        assertEquals("北京市", pub.city_view.text.toString())

        pub.btn_choose_date.performClick()
        // Confirming the date dialog untouched selects today.
        dialogView(R.id.btn_ok).performClick()
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        assertEquals(today, pub.btn_choose_date.text.toString())
        pub.btn_choose_time.performClick()
        var slot: ChooseBroadcastTimeDialog? = null
        // The time dialog is a DialogFragment tagged "choose_time". Its view exists only after the
        // fragment transaction has run, hence the poll.
        waitFor("time slots") { slot = pub.supportFragmentManager.findFragmentByTag("choose_time") as ChooseBroadcastTimeDialog?; slot?.view != null }
        slot!!.view!!.findViewById<View>(R.id.btn_ok).performClick()
        val section = pub.btn_choose_time.text.toString()
        assertTrue(section.isNotEmpty())

        pub.extra_edit_text.setText("一起看电影")
        // The counter shows characters typed over the limit of 50. The entered text is five
        // characters long.
        assertEquals("5/50", pub.extra_content_count_view.text.toString())
        // Hiding the broadcast is what later shows up as privacy 1.
        pub.btn_hide_broadcast.performClick()

        // three photos (tile 0 of the picker records a video), then one removed in the preview
        row(pub.image_views, 0).performClick()
        // Indices 1 to 3 are photo tiles, since tile 0 records a video.
        pickMedia(pub, 1, 2, 3)
        // the loading dialog stays up until the last photo is compressed
        val loading = ShadowDialog.getLatestDialog()
        // Runs the main looper one task at a time, for at most ten seconds, and checks before each
        // task that the loading dialog is still showing. This fails if it closes before all three
        // items arrive.
        val end = System.currentTimeMillis() + 10000
        while (pub.chooseImageAdapter.datas.size < 3 && System.currentTimeMillis() < end) { assertTrue(loading.isShowing); shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(1) }
        // Items can be listed before compression ends, so the wait also requires every zipState to
        // be 2.
        waitFor("photos compressed") { pub.chooseImageAdapter.datas.size == 3 && pub.chooseImageAdapter.datas.all { it.zipState == 2 } }
        row(pub.image_views, 0).performClick()
        // the extras reach the preview parcelled, as between activities on a device
        val parcel = Parcel.obtain()
        // Writing the intent to a Parcel and reading it back makes the extras go through
        // marshalling, as they would between processes.
        shadowOf(pub).nextStartedActivity.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Without the Media class loader the parcelled Media extras could not be rebuilt when
        // first read.
        val started = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(Media::class.java.classLoader) }
        val preview = Robolectric.buildActivity(PreviewPubImageActivity::class.java, started).setup().get()
        assertEquals(3, preview.preRawList.size)
        preview.done.performClick()
        preview.onBackPressed()
        // Hands the preview's result back to the publish page as onActivityResult, since nothing
        // else links the two built activities.
        shadowOf(pub).receiveResult(preview.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(2, pub.chooseImageAdapter.datas.size)

        // Sizes of the compressed files in display order, captured before submission.
        val sizes = pub.chooseImageAdapter.datas.map { File(it.zipPath!!).length().toInt() }
        pub.btn_submit.performClick()
        // Submission creates the moment first and then shows the payment dialog, whose payment
        // types arrive asynchronously.
        waitFor("payment dialog and its payment types") {
            (pub.supportFragmentManager.findFragmentByTag("showPaymentTipsDialog") as PaymentTipsDialog?)?.adapter?.data?.isNotEmpty() == true
        }
        val m = Backend.server.squareState.moments.last()
        // Privacy 1 comes from the hide toggle and type 1 from the paid mode. The city's id and
        // value come from the wheel's default.
        assertEquals(listOf(topic, targets.joinToString("/"), "北京市", "110100", section, "一起看电影", 1, 1),
            listOf(m.topic, m.target, m.regionId, m.regionValue, m.section, m.illustration, m.privacy, m.type))
        // activityTime is stored in seconds, so it is multiplied by 1000 before formatting.
        assertEquals(today, SimpleDateFormat("yyyy-MM-dd").format(Date(m.activityTime!! * 1000)))
        // uploaded and listed in the order shown
        assertEquals(sizes, m.img!!.split(",").map { Backend.server.objects[URI(it).rawPath]!!.bytes.size })

        // the fee stays unpaid: the broadcast is not shown to others and the page stays open
        val pay = pub.supportFragmentManager.findFragmentByTag("showPaymentTipsDialog") as PaymentTipsDialog
        assertTrue(pay.view!!.findViewById<TextView>(R.id.payment_amount).text.startsWith("10"))
        pay.view!!.findViewById<View>(R.id.payment_confirm_pay_tv).performClick()
        // Tapping pay without completing payment dismisses the dialog and leaves a toast.
        waitFor("unpaid") { !pay.isAdded }
        assertTrue(toast()!!.isNotEmpty())
        assertFalse(m.paid)
        assertFalse(pub.isFinishing)
    }

    /**
     * Checks that a verified woman publishes for free, that submission validates the topic and
     * then the time, and that a video is uploaded.
     */
    @Test
    fun freeBroadcastWithVideoAndNoTimeLimit() {
        Backend.signIn(2, "小红")
        Backend.server.session!!.auditStatus = "2" // a verified woman publishes for free
        @Suppress("DEPRECATION")
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        movies.mkdirs()
        File(movies, "clip.mp4").writeBytes(ByteArray(2048) { it.toByte() })
        val (home, page) = openPublish()
        val pub = follow(home, PubBroadcastActivity::class.java)
        assertEquals(pub.getString(R.string.pub_square_activity_btn_submit_square), pub.btn_submit.text.toString())

        // With nothing filled in, the topic is checked first. Once a topic is chosen, the time is
        // checked next.
        pub.btn_submit.performClick()
        assertEquals(pub.getString(R.string.toast_error_topic_is_null), toast())
        pub.btn_topic.performClick()
        dialogRow(0).performClick()
        pub.btn_submit.performClick()
        assertEquals(pub.getString(R.string.toast_error_time_is_null), toast())
        pub.btn_not_limit_time.performClick()
        // Choosing no time limit hides the date and section inputs.
        assertEquals(View.GONE, pub.choose_time_container.visibility)

        // recording a video (the picker's tile 0) with the camera denied opens no recorder
        row(pub.image_views, 0).performClick()
        pickMedia(pub, 0)
        val asked = shadowOf(pub).lastRequestedPermission
        // Denies every permission that was requested, using the recorded request code.
        pub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Drains every started activity and requires that none of them is the recorder.
        assertTrue(generateSequence { shadowOf(pub).nextStartedActivity }.none { it.component?.className == RecorderVideoActivity::class.java.name })
        row(pub.image_views, 0).performClick()
        // With the clip in Movies, tile 1 is now the video.
        pickMedia(pub, 1)
        waitFor("video") { pub.chooseImageAdapter.datas.size == 1 }
        // The video item's mediaType, 3, is the same value the tab's row carries after the reload.
        assertEquals(3, pub.chooseImageAdapter.datas[0].mediaType)
        pub.btn_submit.performClick()
        waitFor("published") { pub.isFinishing }
        assertEquals(pub.getString(R.string.pub_broadcast_activity_toast_pub_success), toast())
        val m = Backend.server.squareState.moments.last()
        // No time limit gives activityTimeType 1. The free type 0 is marked paid at once.
        assertEquals(listOf(1, 0, true), listOf(m.activityTimeType, m.type, m.paid))
        assertTrue(Backend.server.objects.containsKey(URI(m.video!!).rawPath))

        // back on the tab the list reloads with it first
        shadowOf(home).receiveResult(pub.intent, Activity.RESULT_OK, null)
        waitFor("listed") { page.broadcastAdapter.datas.firstOrNull()?.uniqueId == m.id }
        assertEquals(3, page.broadcastAdapter.datas[0].mediaType)
    }

    /**
     * Idles the main looper first, so a toast posted from a callback is shown before its text is
     * read.
     */
    private fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun app() = com.quatavio.game.yuewan.app
}
