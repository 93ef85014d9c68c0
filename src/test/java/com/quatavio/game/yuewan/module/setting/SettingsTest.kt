/*
 * Exercises the settings module screens. These are SettingsActivity for the cache size, links and
 * logout, AboutMoWanActivity with UpdateUtil's version check, download and install handoff, and
 * IdentityAuthActivity. Dialogs are reached through ShadowDialog. Started screens are read one at
 * a time from the activity's queue of started intents. Tests that change the server's
 * currentVersion or a route undo it in finally blocks. The app under test reports 1.0.0, which is
 * the baseline the version comparisons use.
 */
package com.quatavio.game.yuewan.module.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.http.resp.UserLoginResp
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.module.user.BindPhoneActivity
import com.quatavio.game.yuewan.module.user.RevisePwdActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.FileUtil
import com.quatavio.game.yuewan.util.SPUtils
import com.quatavio.game.yuewan.util.UpdateUtil
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.web.WebActivity
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.dialog.UpdateDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.account
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * nextStartedActivity consumes the queued intent, so calling this after each click returns the
     * screen that click opened.
     */
    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity.component!!.className

    @Test
    fun cacheClearedLinksAndLogoutToLogin() {
        Backend.signIn()
        val me = Backend.server.session!!
        // 2048 bytes in the cache directory shows as 2.00KB. After the cache is cleared the size
        // reads 0.0B.
        File(app.cacheDir, "img").writeBytes(ByteArray(2048))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val size = settings.findViewById<TitleView>(R.id.setting_clear_cache_tv).getSubTitleText()!!
        assertEquals("2.00KB", size.text.toString())
        settings.findViewById<View>(R.id.setting_clear_cache_tv).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("cache cleared") { size.text.toString() == "0.0B" }
        assertFalse(File(app.cacheDir, "img").exists())

        // 未绑定手机：去绑定；改密码、协议、关于
        settings.findViewById<View>(R.id.setting_phone_tv).performClick()
        assertEquals(BindPhoneActivity::class.java.name, started(settings))
        settings.findViewById<View>(R.id.setting_pwd_tv).performClick()
        assertEquals(RevisePwdActivity::class.java.name, started(settings))
        settings.findViewById<View>(R.id.setting_agreement_tv).performClick()
        assertEquals(WebActivity::class.java.name, started(settings))
        settings.findViewById<View>(R.id.setting_about_mo_wan_tv).performClick()
        assertEquals(AboutMoWanActivity::class.java.name, started(settings))

        // 退出登录：通知隐身，回到登录页；登录信息与上次运行存下的修改资料都清掉
        CacheManager.getCacheInstance().login(UserLoginResp())
        SPUtils.putValue("update_user_info", "{\"nickName\":\"旧名字\"}")
        settings.findViewById<View>(R.id.setting_login_out_bt).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_normal_ok).performClick()
        waitFor("logged out") { settings.isFinishing && ShadowToast.getTextOfLatestToast() == settings.getString(R.string.logout_success) }
        assertEquals(PasswordLoginActivity::class.java.name, started(settings))
        assertEquals("", CacheManager.getCacheInstance().token)
        // Logout leaves the stealth setting at 0 for the user and ends the server session.
        assertEquals("0", Backend.server.settings.stealth[me.id])
        assertNull(Backend.server.session)
        assertFalse(CacheManager.getCacheInstance().isLogin())
        assertEquals("", CacheManager.getCacheInstance().getNick_name())
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToInstaller() {
        Backend.signIn()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 1.10.0 against the app's 1.0.0 is newer because segments compare as numbers. The finally
        // block restores 1.0.0 even if an assertion fails.
        Backend.server.currentVersion = "1.10.0"
        try {
            val about = Robolectric.buildActivity(AboutMoWanActivity::class.java).setup().get()
            assertEquals("version 1.0.0", about.findViewById<TextView>(R.id.versionName).text.toString())
            about.findViewById<View>(R.id.versionUpdate).performClick()
            waitFor("offer") { ShadowDialog.getLatestDialog() is UpdateDialog }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("V1.10.0", dialog.findViewById<TextView>(R.id.tvVersion).text.toString())
            dialog.findViewById<View>(R.id.tvUpdate).performClick()
            // peekNextStartedActivity checks without consuming, so the wait can repeat until the
            // ACTION_VIEW intent appears. The next line then takes that intent.
            waitFor("installer") { shadowOf(about).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
            val install = shadowOf(about).nextStartedActivity
            assertEquals("application/vnd.android.package-archive", install.type)
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // The part of UpdateUtil.url after the server address is the key of the served object.
            // The downloaded mowan.apk must match its bytes.
            val apk = Backend.server.objects[UpdateUtil.url!!.substringAfter(Backend.server.address.trimEnd('/'))]!!
            assertArrayEquals(apk.bytes, File(FileUtil.downLoadPath, "mowan.apk").readBytes())
            waitFor("progress") { dialog.findViewById<TextView>(R.id.progress_percent).text == "100%" }
            assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progress_bar).progress)
        } finally {
            Backend.server.currentVersion = "1.0.0"
        }
    }

    @Test
    fun equalOrOlderVersionIsNotOffered() {
        Backend.signIn()
        val about = Robolectric.buildActivity(AboutMoWanActivity::class.java).setup().get()
        // 1.0.0 equals the installed version and 0.9.12 is older, so neither may open the update
        // dialog.
        for (version in listOf("1.0.0", "0.9.12")) {
            Backend.server.currentVersion = version
            // dto is reset to null so the wait below can only pass on the answer for this version.
            UpdateUtil.dto = null
            about.findViewById<View>(R.id.versionUpdate).performClick()
            waitFor("answer for $version") { UpdateUtil.dto?.versions == version }
            assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
        }
        Backend.server.currentVersion = "1.0.0"
        // 没有版本记录（空结果）：照常回调
        Backend.server.route("/system/version/queryVersionByApp") { null }
        try {
            var answered = false
            UpdateUtil.queryVersionByApp(about, true) { answered = true }
            waitFor("callback on an empty answer") { answered }
        } finally {
            Backend.server.account()
        }
        // 逐段按数字比较
        assertTrue(UpdateUtil.isNewVersion("1.10.0", "1.9.0"))
        assertFalse(UpdateUtil.isNewVersion("1.9.0", "1.10.0"))
        assertFalse(UpdateUtil.isNewVersion("1.0", "1.0.1"))
    }

    @Test
    fun identityAuthNeedsNameAndNumberThenAsksCamera() {
        Backend.signIn()
        val auth = Robolectric.buildActivity(IdentityAuthActivity::class.java).setup().get()
        val start = auth.findViewById<View>(R.id.start_certification_bt)
        // The start button becomes enabled only once both the real name and the ID number are
        // filled in.
        assertFalse(start.isEnabled)
        auth.findViewById<EditText>(R.id.real_name_et).setText("张三")
        assertFalse(start.isEnabled)
        auth.findViewById<EditText>(R.id.id_number_et).setText("110101199003077777")
        assertTrue(start.isEnabled)
        start.performClick()
        // The permission request shows up as an activity started for a result, listing camera and
        // storage.
        val ask = shadowOf(auth).nextStartedActivityForResult
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
        // 拒绝：提示缺少权限
        shadowOf(auth).receiveResult(ask.intent, android.app.Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)))
        waitFor("missing permission dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    }
}
