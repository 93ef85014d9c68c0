/*
 * Walks a male non-member through a woman's album, from her profile to ItsAlbumActivity and on to
 * PreviewCheckPermissionActivity. Each test first signs in as the owner, stores media objects on
 * the server, registers them with media/user/upload and sets view types through updateViewType,
 * then signs in as the viewer. The first test pages through a free photo, a priced red-packet
 * photo that stays locked, a burn-after-reading photo held until it burns, and a free video that
 * plays on arrival. It then checks that both the album and the server report the burn. The second
 * test checks that a burn-after-reading video does not start playing on its own.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.graphics.Bitmap
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.returnResult
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.PreviewVideoPlayer
import cn.jzvd.Jzvd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.server.StubObject
import stubs.server.mediaList
import java.io.ByteArrayOutputStream

/**
 * Native graphics mode lets Bitmap.createBitmap and compress run for real, so the album images are
 * genuine PNG bytes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ItsAlbumTest {

    @Test
    fun freeSeenPricedLockedBurnGoneAfterViewing() {
        // 她的相册：免费、红包(300)、阅后即焚 三张图和一段免费视频
        Backend.signIn(sex = 2)
        val owner = Backend.server.session!!
        // An 8 by 8 PNG encoded at quality 100, so the images can be decoded when shown.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Three object paths ending -1.png to -3.png, all holding the same PNG bytes.
        val urls = (1..3).map { "/album/${owner.id}-$it.png" }.onEach { Backend.server.objects[it] = StubObject("image/png", png) }
        Backend.server.objects["/album/${owner.id}.mp4"] = StubObject("video/mp4", ByteArray(3000))
        // Each URL is made absolute from the server address; mp4 entries get mediaType "1" and
        // images get "0".
        Backend.post("media/user/upload", (urls + "/album/${owner.id}.mp4").map { mapOf("mediaUrl" to Backend.server.address.trimEnd('/') + it, "mediaType" to if (it.endsWith("mp4")) "1" else "0") })
        // ids follow album order, so ids[1] is the second photo and ids[2] the third.
        val ids = Backend.server.albums.of(owner.id).map { it.id.toString() }
        Backend.post("/media/user/updateViewType", mapOf("viewType" to "1", "amount" to "300", "mediaIds" to listOf(ids[1])))
        Backend.post("/media/user/updateViewType", mapOf("viewType" to "2", "mediaIds" to listOf(ids[2])))
        Backend.signIn(sex = 1) // 非会员男生
        val me = Backend.server.session!!

        // 从她的主页进相册
        val detail = Robolectric.buildActivity(UserDetailInfoActivity::class.java,
            Intent(app, UserDetailInfoActivity::class.java).putExtra(IntentConstants.KEY_USER_ID, owner.id)).setup().get()
        waitFor("profile") { detail.findViewById<View>(R.id.user_detail_album_layout).isShown }
        detail.findViewById<View>(R.id.user_detail_album_title).performClick()
        val its = follow(detail, ItsAlbumActivity::class.java)
        val grid = its.findViewById<RecyclerView>(R.id.album_rcy)
        // Recomputed on each call, so later reads see the grid's current labels for its first
        // three rows.
        val labels = { (0..2).map { row(grid, it).findViewById<TextView>(R.id.picDesc).text.toString() } }
        // The free photo has an empty label, and the other two show the red-packet and burn
        // labels.
        assertEquals(listOf("", its.getString(R.string.ta_red_pic), its.getString(R.string.ta_burn_pic)), labels())

        // 免费的直接看
        row(grid, 0).findViewById<View>(R.id.item_album_img_iv).performClick()
        val preview = follow(its, PreviewCheckPermissionActivity::class.java)
        val pager = preview.findViewById<ViewPager>(R.id.viewpager)
        // page(i) is the root view of the preview pager's i-th fragment.
        val page = { i: Int -> preview.fragmentArrayList[i].view!! }
        waitFor("free page") { page(0).findViewById<View>(R.id.photoview).isShown }
        // A free page shows neither the description bar nor the red-packet lock.
        assertFalse(page(0).findViewById<View>(R.id.picDescLayout).isShown || page(0).findViewById<View>(R.id.redPackageLayout).isShown)

        // 红包：要先付款，未付款仍锁着
        pager.currentItem = 1
        waitFor("red page") { page(1).findViewById<View>(R.id.redPackageLayout).isShown }
        page(1).findViewById<View>(R.id.sendRedPackage).performClick()
        // btn_go_fee in the latest dialog moves on to payment, which here only opens the payment
        // dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_go_fee).performClick()
        waitFor("payment asked") { preview.supportFragmentManager.findFragmentByTag("showPaymentTipsDialog") != null }
        assertTrue(page(1).findViewById<View>(R.id.redPackageLayout).isShown)
        // No payment is made, so the item stays unpaid and not viewable, both locally and in the
        // server's media list for this viewer.
        assertFalse(preview.preRawList[1].payed || preview.preRawList[1].allowView)
        assertEquals(false, Backend.server.mediaList(owner, me)[1]["allowView"])

        // 阅后即焚：按住看 2 秒倒计时，之后焚毁
        pager.currentItem = 2
        val burn = page(2)
        waitFor("burn page") { burn.findViewById<TextView>(R.id.picDesc).text == its.getString(R.string.ta_burn_pic) }
        val photo = burn.findViewById<View>(R.id.photoview)
        val now = SystemClock.uptimeMillis()
        // A DOWN with no matching UP keeps the finger on the photo until the burn has been seen.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        waitFor("countdown") { burn.findViewById<TextView>(R.id.countdown_tv).text.endsWith("秒") && burn.findViewById<View>(R.id.countdown_layout).isShown }
        // The server must list this media id among the viewer's burned items.
        waitFor("view recorded") { ids[2].toInt() in Backend.server.albums.burned[me.id].orEmpty() }
        waitFor("burned") { burn.findViewById<TextView>(R.id.picDesc).text == its.getString(R.string.ta_burned_pic) }
        // The UP reuses the DOWN's time as its downTime, so it ends the same gesture.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertFalse(burn.findViewById<View>(R.id.countdown_layout).isShown)
        // After the burn, the tip for a male viewer is shown and the countdown is gone.
        assertEquals(its.getString(R.string.ta_burned_pic_male_tip), burn.findViewById<TextView>(R.id.picTip).text.toString())

        // 免费视频：翻到就播放
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        pager.currentItem = 3
        val player = page(3).findViewById<PreviewVideoPlayer>(R.id.video_play)
        // Any state from preparing through playing counts as started.
        waitFor("video plays") { player.isShown && player.state in Jzvd.STATE_PREPARING..Jzvd.STATE_PLAYING }

        // 回到相册：焚毁的显示已焚毁，再从服务端取也是
        preview.onBackPressed()
        // returnResult hands the preview's result back to the album screen, which must then
        // relabel the third item.
        returnResult(its, preview)
        waitFor("burned in album") { labels()[2] == its.getString(R.string.ta_burned_pic) }
        // viewStatus for the third item must also read 1 in the server's media list for this
        // viewer.
        assertEquals(1, Backend.server.mediaList(owner, me)[2]["viewStatus"])
    }

    @Test
    fun aBurnAfterReadingVideoDoesNotPlayByItself() {
        Backend.signIn(sex = 2)
        val owner = Backend.server.session!!
        Backend.server.objects["/album/${owner.id}-burn.mp4"] = StubObject("video/mp4", ByteArray(3000))
        Backend.post("media/user/upload", listOf(mapOf("mediaUrl" to Backend.server.address.trimEnd('/') + "/album/${owner.id}-burn.mp4", "mediaType" to "1")))
        // Every item in her album, here only the one video, is set to burn-after-reading.
        Backend.post("/media/user/updateViewType", mapOf("viewType" to "2", "mediaIds" to Backend.server.albums.of(owner.id).map { it.id.toString() }))
        Backend.signIn(sex = 1)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        val detail = Robolectric.buildActivity(UserDetailInfoActivity::class.java,
            Intent(app, UserDetailInfoActivity::class.java).putExtra(IntentConstants.KEY_USER_ID, owner.id)).setup().get()
        waitFor("profile") { detail.findViewById<View>(R.id.user_detail_album_layout).isShown }
        detail.findViewById<View>(R.id.user_detail_album_title).performClick()
        val its = follow(detail, ItsAlbumActivity::class.java)
        row(its.findViewById(R.id.album_rcy), 0).findViewById<View>(R.id.item_album_img_iv).performClick()
        val preview = follow(its, PreviewCheckPermissionActivity::class.java)
        // The burn page is ready once its description bar shows.
        waitFor("burn page") { preview.fragmentArrayList[0].view?.findViewById<View>(R.id.picDescLayout)?.isShown == true }
        val player = preview.fragmentArrayList[0].view!!.findViewById<PreviewVideoPlayer>(R.id.video_play)
        assertTrue(player.isShown)
        // The player is visible but must not have reached any state from preparing to playing.
        assertFalse(player.state in Jzvd.STATE_PREPARING..Jzvd.STATE_PLAYING)
    }
}
