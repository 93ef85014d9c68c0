/*
 * Tests the user centre tab of home: mine() builds home through a kept controller, clicks the mine
 * tab and waits until the account name has text. The tests seed Backend with a session, wallet,
 * inviter or album burn records, then check what the tab shows and what each row starts. The
 * avatar test walks the pick, crop and upload chain by feeding each result back through
 * receiveResult. It then starts one more upload and destroys the screen before that upload ends.
 * GraphicsMode NATIVE makes Bitmap drawing and PNG compression produce real pixels.
 */
package com.quatavio.game.yuewan.home.page4

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.broadcast.UserBroadcastActivity
import com.quatavio.game.yuewan.module.setting.BlackListActivity
import com.quatavio.game.yuewan.module.setting.SettingsActivity
import com.quatavio.game.yuewan.module.user.AttentionMeActivity
import com.quatavio.game.yuewan.module.user.AuthenticationActivity
import com.quatavio.game.yuewan.module.user.CashMoneyActivity
import com.quatavio.game.yuewan.module.user.MineInviteActivity
import com.quatavio.game.yuewan.module.user.MyAlbumActivity
import com.quatavio.game.yuewan.module.user.MyAttentionActivity
import com.quatavio.game.yuewan.module.user.VipCenterActivity
import com.quatavio.game.yuewan.module.user.WoodpileActivity
import com.quatavio.game.yuewan.module.video.ContactCustomerActivity
import com.quatavio.game.yuewan.module.video.MyDynamicActivity
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.crop.CropImageActivity
import com.quatavio.game.yuewan.waitFor
import com.valvovik.lib.ali_oss.OssHanlderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AlbumMedia
import java.io.File
import java.math.BigDecimal

/** The user centre tab (HomePage4Fragment) of the home screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserCentreTest {

    /**
     * Kept so the avatar test can destroy home while an upload is still running.
     */
    private lateinit var controller: ActivityController<HomeActivity>

    /** Home opened on its "mine" tab once the own profile shows. */
    private fun mine(): HomeActivity {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<RadioButton>(R.id.home_tab_mine).performClick()
        // Read as nullable because the tab's views are not in the hierarchy until its fragment is
        // shown.
        waitFor("profile") { home.findViewById<TextView?>(R.id.account_name_tv)?.text?.isNotEmpty() == true }
        return home
    }

    private fun text(home: HomeActivity, id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun showsProfileWalletAndInviterAndCopiesTheInviteCode() {
        Backend.person(2, "邀请我的人")
        // The session right after person() is read as the inviter's, so its inviteCode can be
        // given when signing up the invited man.
        val code = Backend.server.session!!.inviteCode
        Backend.signIn(sex = 1, nickname = "我自己", invite = code)
        val me = Backend.server.session!!
        // A balance of 12.5 is shown with two decimals as 12.50元.
        Backend.server.billing.wallet(me.id).balance = BigDecimal("12.5")
        val home = mine()
        assertEquals("我自己", text(home, R.id.account_name_tv))
        assertEquals("邀请码：${me.inviteCode}", text(home, R.id.invite_code_tv))
        assertEquals("邀请人：邀请我的人", text(home, R.id.invite_tv))
        assertTrue(home.findViewById<View>(R.id.invite_tv).isShown)
        val money = home.findViewById<TitleView>(R.id.account_money_tv).subTitleText!!
        waitFor("wallet") { money.text.toString() == "12.50元" }
        home.findViewById<View>(R.id.invite_copy_tv).performClick()
        // Copying puts the invite code on the system clipboard as the first clip item.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(me.inviteCode, clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recoverClearsTheBurnedViewsOfOwnPhotos() {
        val viewer = Backend.person(1, "看过的他")
        Backend.signIn(sex = 2)
        val me = Backend.server.session!!
        val albums = Backend.server.albums
        // A photo with viewType 2, recorded as burned by the viewer, so the tab counts one burned
        // photo.
        val photo = AlbumMedia(albums.nextId++, me.id, "http://localhost/burn.jpg", "0").apply { viewType = 2 }
        albums.media.add(photo)
        albums.burned.getOrPut(viewer) { HashSet() }.add(photo.id)
        val home = mine()
        assertEquals("已焚毁1张", text(home, R.id.mine_burn_tv))
        home.findViewById<View>(R.id.account_burn_recover_tv).performClick()
        // Confirming the dialog sends the recover; afterwards the count reads 0 and the viewer's
        // burned set is empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        waitFor("recovered") { ShadowToast.getTextOfLatestToast() == "恢复成功" }
        assertEquals("已焚毁0张", text(home, R.id.mine_burn_tv))
        assertTrue(albums.burned[viewer]!!.isEmpty())
    }

    @Test
    fun avatarIsPickedCroppedUploadedAndSaved() {
        Backend.signIn(sex = 1)
        val me = Backend.server.session!!
        val home = mine()
        home.findViewById<View>(R.id.account_avatar_civ).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        // Tapping the avatar starts an ACTION_PICK for a result.
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // 图库选中一张图
        val file = File(app.cacheDir, "picked.png")
        // An 80×60 red bitmap written as PNG and handed back as the picked image's file Uri.
        val bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Home then asks for the crop screen with the picked image.
        val cropRequest = shadowOf(home).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        // Searches the crop screen's views depth-first for the TextView reading 完成, the finish
        // button.
        fun find(v: View): View? = if (v is TextView && v.text == "完成") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(crop.window.decorView)!!.performClick()
        // The crop result goes back to home, which starts the upload.
        shadowOf(home).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload runs off the main thread, hence the 15 000 ms wait; the saved avatar URL's
        // path must be a stored object.
        waitFor("avatar saved", 15000) { me.avatar != null }
        assertTrue(Backend.server.objects.containsKey(java.net.URI(me.avatar).rawPath))
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "上传成功，请等待审核" }

        // another upload whose screen is closed before it completes: it ends quietly
        home.supportFragmentManager.fragments.filterIsInstance<HomePage4Fragment>().single().onPickResponse(Uri.fromFile(file))
        controller.pause().stop().destroy()
        // Waiting on an empty task in the upload executor and then idling the main looper lets
        // late callbacks run after destroy; the test passes if nothing throws.
        OssHanlderFactory.excutorService.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachRowOpensItsScreen() {
        Backend.signIn(sex = 1)
        val home = mine()
        // Waits for the wallet so the money row has data to pass when it is clicked.
        waitFor("wallet") { home.findViewById<TitleView>(R.id.account_money_tv).subTitleText!!.text.endsWith("元") }
        val rows = mapOf(R.id.account_league_tv to VipCenterActivity::class.java, R.id.account_money_tv to CashMoneyActivity::class.java,
            R.id.account_woodpile_tv to WoodpileActivity::class.java, R.id.account_album_tv to MyAlbumActivity::class.java,
            R.id.account_trends_tv to MyDynamicActivity::class.java, R.id.account_attention_tv to MyAttentionActivity::class.java,
            R.id.account_attention_me_tv to AttentionMeActivity::class.java, R.id.account_blacklist_tv to BlackListActivity::class.java,
            R.id.account_customer_tv to ContactCustomerActivity::class.java, R.id.account_setting_tv to SettingsActivity::class.java,
            R.id.account_broadcast_tv to UserBroadcastActivity::class.java, R.id.mine_invite_tv to MineInviteActivity::class.java)
        // Each click is checked right away, so nextStartedActivity returns that row's screen.
        for ((id, screen) in rows) {
            home.findViewById<View>(id).performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started?.component?.className)
            // The money row passes the loaded wallet as walletResp, and the broadcast row passes
            // the own user id.
            if (screen == CashMoneyActivity::class.java) assertTrue(started.hasExtra("walletResp"))
            if (screen == UserBroadcastActivity::class.java)
                assertEquals(Backend.server.session!!.id, started.getStringExtra(UserBroadcastActivity.KEY_USER_ID))
        }
    }

    @Test
    fun leagueRowOfAnUnverifiedWomanOpensVerification() {
        Backend.signIn(sex = 2)
        val home = mine()
        // A woman who is not yet verified is sent to verification instead of the VIP centre, with
        // AUDIT_STATUS "1".
        home.findViewById<View>(R.id.account_league_tv).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, started.component?.className)
        assertEquals("1", started.getStringExtra("AUDIT_STATUS"))
    }
}
