/*
 * Exercises the album screen end to end: uploading picked media, pricing a picture, marking
 * another as burn-after-reading through the preview screen, drag reordering and deleting. Further
 * tests cover the gates on pricing, a selection left from an earlier visit, an unreadable video
 * and an object store that refuses uploads. dcim seeds files on the device for picking, and stored
 * seeds entries straight into Backend.server's objects and the user's album. Assertions read both
 * the adapter data and Backend.server.albums, so each step is checked on screen and on the server.
 * Within uploadPriceBurnReorderDelete the steps depend on each other: indices found early are
 * reused later, and the reorder expects exactly three items.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Environment
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.photo
import com.quatavio.game.yuewan.pickMedia
import com.quatavio.game.yuewan.returnResult
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.adapter.MyAlbumAdapter
import com.sun.net.httpserver.HttpServer
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHandler
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.valvovik.lib.ali_oss.OssSimpleHandlerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.StubObject
import stubs.server.objectKey
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MyAlbumTest {

    /**
     * Creates the DCIM folder if needed and writes size bytes counting 0, 1, 2 and wrapping as
     * bytes. The picture files get 500 bytes and the video gets 5000.
     */
    private fun dcim(name: String, size: Int) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
        .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { it.toByte() }) }

    /** Files in the stand-in's object store, added to the signed-in user's album in this order. */
    private fun stored(vararg names: String) = Backend.server.session!!.id.let { me ->
        Backend.post("media/user/upload", names.map {
            // The content type follows the name: a name ending in mp4 is stored as video/mp4 and
            // posted with mediaType "1". Any other name is stored as image/png with "0".
            Backend.server.objects["/album/$me-$it"] = StubObject(if (it.endsWith("mp4")) "video/mp4" else "image/png", ByteArray(100))
            mapOf("mediaUrl" to Backend.server.address.trimEnd('/') + "/album/$me-$it", "mediaType" to if (it.endsWith("mp4")) "1" else "0")
        })
        // Returns the album URLs as the server lists them; the video test destructures them into
        // bad and good.
        Backend.server.albums.of(me).map { it.url }
    }

    /**
     * The down time and the event time are both the current uptime, and x and y are in the
     * receiving view's coordinates.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun uploadPriceBurnReorderDelete() {
        Backend.signIn()
        CacheManager.getCacheInstance().vip = 1 // 男会员可设红包
        val mine = { Backend.server.albums.of(Backend.server.session!!.id) }
        // Every source the shadow player opens reports 5000 ms, which the row is expected to show
        // as 00:05.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        dcim("a.png", 500); dcim("b.jpg", 500); dcim("c.mp4", 5000)
        val album = Robolectric.buildActivity(MyAlbumActivity::class.java).setup().get()
        val list = album.findViewById<RecyclerView>(R.id.album_rcy)
        val adapter = list.adapter as MyAlbumAdapter

        // 上传：选图片和视频，传到对象存储，再保存到相册
        row(list, 0).performClick()
        pickMedia(album)
        // Three picked files must give three rows, and the upload hint toast must have appeared.
        waitFor("upload") { adapter.data.size == 3 && ShadowToast.getTextOfLatestToast() == album.getString(R.string.album_upload_hint) }
        // Sorting makes the check independent of upload order: two pictures and one video.
        assertEquals(listOf("0", "0", "1"), mine().map { it.mediaType }.sorted())
        assertTrue(mine().all { objectKey(it.url) in Backend.server.objects })
        val video = adapter.data.indexOfFirst { it.mediaType == "1" }
        // The length is filled in later, so it is polled rather than read once.
        waitFor("video length") { row(list, video).findViewById<TextView>(R.id.item_album_duration).text == "00:05" }

        // 红包：编辑状态选中一张图，设金额
        album.right.performClick()
        // The first tap on right enters edit mode and changes its label to the next-step text.
        assertEquals(album.getString(R.string.album_next), album.right.text)
        val priced = adapter.data.indexOfFirst { it.mediaType == "0" }
        row(list, priced).findViewById<View>(R.id.item_album_ll).performClick()
        // A second tap on right, with one picture selected, opens the amount dialog.
        album.right.performClick()
        val amount = ShadowDialog.getLatestDialog()
        amount.findViewById<EditText>(R.id.album_amount_tv).setText("99")
        // Of the two amounts tried, 99 leaves confirm disabled and 200 is accepted.
        assertFalse(amount.findViewById<View>(R.id.right_tv).isEnabled)
        amount.findViewById<EditText>(R.id.album_amount_tv).setText("200")
        amount.findViewById<View>(R.id.right_tv).performClick()
        waitFor("price shown") { adapter.data[priced].viewType == 1 }
        assertEquals("200", row(list, priced).findViewById<TextView>(R.id.picDesc).text.toString())
        // The server stores the amount as a Double on the single item marked viewType 1.
        assertEquals(200.0, mine().single { it.viewType == 1 }.amount)
        // Once the price is set, right shows the set-red label again, which means edit mode has
        // ended.
        assertEquals(album.getString(R.string.album_set_red), album.right.text)

        // 阅后即焚：预览另一张图，勾选
        val burned = adapter.data.indexOfLast { it.mediaType == "0" }
        // The album holds two pictures, so indexOfLast picks the one that was not priced by
        // indexOfFirst.
        row(list, burned).findViewById<View>(R.id.item_album_img_iv).performClick()
        val preview = follow(album, PreviewPhoneViewActivity::class.java)
        val box = preview.findViewById<CheckBox>(R.id.checkbox_read_burn)
        assertTrue(box.isShown && !box.isChecked)
        // Sets the pressed state as a real touch would before the click.
        box.isPressed = true
        box.performClick()
        // Passes once the server holds exactly one viewType 2 item and the preview has set
        // resultType 300.
        waitFor("burn stored") { mine().count { it.viewType == 2 } == 1 && preview.resultType == 300 }
        preview.onBackPressed()
        // Hands the preview's result back to the album, after which the burned row must show
        // viewType 2.
        returnResult(album, preview)
        waitFor("burn shown") { adapter.data[burned].viewType == 2 }
        assertEquals(album.getString(R.string.album_read_burn_pic), row(list, burned).findViewById<TextView>(R.id.picBurnDesc).text.toString())

        // 拖动排序：长按后拖到后一格（只在本地）
        val ids = adapter.data.map { it.id!! }
        // single() fails unless exactly one ItemTouchHelper is among the item decorations.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val from = row(list, 0)
        val to = row(list, 1)
        // The pointer goes down before startDrag so the list is already tracking a touch when the
        // drag begins.
        touch(list, MotionEvent.ACTION_DOWN, from.x + from.width / 2, from.y + from.height / 2)
        helper.startDrag(list.findContainingViewHolder(from)!!)
        for (step in 1..5) { // 拖过下一格的一半多
            // Each step adds a quarter of the horizontal gap between the two rows, so steps 1 to 5
            // reach 5/4 of it. For example, with a 200 px gap the offsets are 50, 100, 150, 200
            // and 250.
            touch(list, MotionEvent.ACTION_MOVE, from.x + from.width / 2 + (to.x - from.x) * step / 4, from.y + from.height / 2)
            row(list, 0)
        }
        touch(list, MotionEvent.ACTION_UP, to.x + to.width / 2, to.y + to.height / 2)
        // The first two ids swap places and the third stays where it was.
        waitFor("reordered") { adapter.data.map { it.id } == listOf(ids[1], ids[0], ids[2]) }

        // 删除：点拖过来的第一格，预览的是它，删除确认
        val moved = adapter.data[0].id!!
        row(list, 0).findViewById<View>(R.id.item_album_img_iv).performClick()
        val deleting = follow(album, PreviewPhoneViewActivity::class.java)
        // The preview receives the item now at position 0 as its Media extra, which is the moved
        // one and not the item that used to sit there.
        assertEquals(moved, deleting.intent.getParcelableExtra<Media>("media")!!.id.toString())
        deleting.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // ids - moved removes only the deleted id, and both sides are sorted so the server's order
        // does not matter.
        waitFor("deleted") { mine().map { it.id.toString() }.sorted() == (ids - moved).sorted() && deleting.resultType == 300 }
        deleting.onBackPressed()
        returnResult(album, deleting)
        // After the result the adapter must match the server's list in order, so the list has been
        // reloaded from the server.
        waitFor("list reloaded") { adapter.data.map { it.id } == mine().map { it.id.toString() } }
    }

    @Test
    fun redEnvelopesNeedVipOrAudit() {
        // 非会员男生：提示开通会员，确认去会员中心
        Backend.signIn(sex = 1)
        // With vip 0 the man is not a member, so the dialog's OK leads to VipCenterActivity.
        CacheManager.getCacheInstance().vip = 0
        var album = Robolectric.buildActivity(MyAlbumActivity::class.java).setup().get()
        album.right.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        assertEquals(VipCenterActivity::class.java.name, shadowOf(album).nextStartedActivity.component!!.className)
        // The label did not change, so the screen never entered edit mode.
        assertEquals(album.getString(R.string.album_set_red), album.right.text)

        // 女生审核中：只提示；未认证：去认证
        Backend.signIn(sex = 2)
        // The status is changed on the same open screen between the two taps. The test therefore
        // expects the status to be read at tap time, not when the screen was created.
        CacheManager.getCacheInstance().auditStatus = "4"
        album = Robolectric.buildActivity(MyAlbumActivity::class.java).setup().get()
        album.right.performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == album.getString(R.string.toast_member_permission_pub_square) }
        CacheManager.getCacheInstance().auditStatus = "1"
        album.right.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(album).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSelectionLeftBehindIsNotSetWhenTheAlbumOpensAgain() {
        Backend.signIn()
        CacheManager.getCacheInstance().vip = 1
        // One stored picture gives the album exactly one row before the screen opens.
        stored("a.png")
        val first = Robolectric.buildActivity(MyAlbumActivity::class.java).setup()
        val list = first.get().findViewById<RecyclerView>(R.id.album_rcy)
        waitFor("album") { (list.adapter as MyAlbumAdapter).data.size == 1 }
        first.get().right.performClick()
        row(list, 0).findViewById<View>(R.id.item_album_ll).performClick()
        // 选了不设就离开，再进来直接点下一步
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(MyAlbumActivity::class.java).setup().get()
        again.right.performClick()
        again.right.performClick()
        waitFor("nothing selected") { ShadowToast.getTextOfLatestToast() == again.getString(R.string.album_no_select_pic_tip) }
    }

    @Test
    fun aVideoThatCannotBeReadLeavesItsLengthBlank() {
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from any thread are recorded in crash instead of escaping. The
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            Backend.signIn()
            // stored returns URLs in album order, so the bad video is row 0 and the good one is
            // row 1.
            val (bad, good) = stored("bad.mp4", "good.mp4")
            // The shadow player throws IOException for the first URL and reports 5000 ms for the
            // second.
            ShadowMediaPlayer.addException(DataSource.toDataSource(bad), IOException("unreachable"))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good), ShadowMediaPlayer.MediaInfo(5000, 0))
            val list = Robolectric.buildActivity(MyAlbumActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.album_rcy)
            waitFor("the readable video's length") { row(list, 1).findViewById<TextView>(R.id.item_album_duration).text == "00:05" }
            // Gives a failure on another thread time to reach the handler before crash is checked.
            Thread.sleep(200)
            assertNull(crash)
            // The unreadable video's row keeps an empty length text.
            assertEquals("", row(list, 0).findViewById<TextView>(R.id.item_album_duration).text.toString())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun storeRefusalWithoutBodyIsAFailedUpload() {
        // an object store that refuses every upload with 403 and an empty body
        val store = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Reads the request body before replying. A length of -1 sends the 403 with no body.
        store.createContext("/") { it.requestBody.readBytes(); it.sendResponseHeaders(403, -1); it.close() }
        store.start()
        val failed = ArrayList<String>()
        // These factory fields are shared state. The listener records each failure as "path
        // message" and fails the test on any success.
        OssHanlderFactory.bucket = "album"
        OssHanlderFactory.handler = OssHandler(object : OnUploadListener {
            override fun onUploadSuccess(filepath: String, url: String) = fail("uploaded to $url")
            override fun onUploadFail(filepath: String, e: Exception) { failed += "$filepath ${e.message}" }
            override fun onComplete() {}
        })
        // Both factories use one handler, so both failures land in the same list.
        OssSimpleHandlerFactory.handler = OssHanlderFactory.handler
        // OSSClient points at the local server's port and uses fixed STS credentials.
        val client = OSSClient(app, "http://localhost:${store.address.port}", OSSStsTokenCredentialProvider("id", "secret", "token"))
        val file = photo("refused.png").path
        try {
            // Each put must return false. The listener calls may come later, so the count is
            // polled afterwards.
            assertFalse(OssHanlderFactory.put(file, client))
            assertFalse(OssSimpleHandlerFactory.put(app, file, "album", client))
            waitFor("both failures") { failed.size == 2 }
            // Each entry must begin with the file path and mention 403.
            assertTrue(failed.all { it.startsWith(file) && "403" in it })
        } finally {
            // Stops with no delay, whether or not the assertions passed.
            store.stop(0)
        }
    }
}
