/*
 * Tests the profile flows: choosing a sex, completing the profile with avatar crop, wheel pickers
 * and occupation, editing it from the user centre, binding a phone, changing the password and a
 * session that has expired. Screens start through open or follow, and results pass between them by
 * hand with receiveResult or returnResult. Every outcome is checked against the session object in
 * Backend.server. The helpers add retries and polling because popups, toasts and started
 * activities appear after asynchronous work. popup in particular reopens a popup until its wheel
 * has rows. NATIVE graphics mode lets the crop screen decode and draw a real bitmap.
 */
package com.quatavio.game.yuewan.module.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.google.gson.Gson
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.http.resp.UserVoResp
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.module.setting.SettingsActivity
import com.quatavio.game.yuewan.returnResult
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.Utils
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.widget.DateSelectorView
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.crop.CropImageActivity
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.region
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/** Sex choice, profile with its pickers and occupation, bind phone, change password, expiry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar crop decodes and draws a real bitmap
class ProfileTest {

    /**
     * A getter, so each use reads Backend.server afresh.
     */
    private val server get() = Backend.server

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        // Evaluates Backend.server before the activity is built and discards the value.
        server
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Each pair is a view id and the text to put in that EditText.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun toastIs(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun next(a: Activity): Intent {
        var intent: Intent? = null
        // Polls because the activity may start only after a reply. Each nextStartedActivity call
        // removes the entry it returns.
        waitFor("a started activity") { intent = shadowOf(a).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Clicks the row showing the text: the view itself or the nearest parent with a listener. */
    private fun clickRow(root: View, text: String) {
        // Depth-first search for the first shown TextView whose text equals the given text.
        fun find(v: View): View? = if (v is TextView && v.text == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        var v: View? = null
        waitFor("row $text") { v = find(root); v != null }
        // Climbs from the matched text to the nearest ancestor that has a click listener.
        while (!v!!.hasOnClickListeners()) v = v!!.parent as View
        v!!.performClick()
    }

    /** The popup the click shows, once its wheel holds rows (a person waits, or taps again). */
    private fun popup(a: Activity, id: Int, wheel: Int = R.id.year_wv): PopupWindow {
        // Up to 20 tries. Each try clicks, waits for a new popup that is showing, then waits up to
        // 1000 ms for rows and dismisses the popup if none come.
        repeat(20) {
            val before = shadowOf(app).latestPopupWindow
            click(a, id)
            // it != before ensures the popup is a new one and not the one left from an earlier
            // try.
            waitFor("popup") { shadowOf(app).latestPopupWindow.let { it != before && it!!.isShowing } }
            val pop = shadowOf(app).latestPopupWindow
            try {
                waitFor("rows", 1000) { (wheel(pop, wheel).viewAdapter?.itemsCount ?: 0) > 0 }
                return pop
            } catch (e: AssertionError) {
                pop.dismiss()
            }
        }
        throw AssertionError("no rows in the popup")
    }

    private fun wheel(pop: PopupWindow, id: Int) = pop.contentView.findViewById<WheelView>(id)

    @Test
    fun sexChoiceOpensTheProfileScreen() {
        Backend.register()
        val user = server.session!!
        val choose = open(SexChooseActivity::class.java)
        click(choose, R.id.sex_choose_setup)
        toastIs("请选择性别")
        choose.findViewById<RadioButton>(R.id.sex_woman_rb).performClick()
        click(choose, R.id.sex_choose_setup)
        val edit = next(choose)
        assertEquals(EditPersonalInfoActivity::class.java.name, edit.component!!.className)
        assertEquals("1", edit.getStringExtra("IMPROVE_DATA"))
        assertEquals(2, user.sex)
    }

    @Test
    fun completeTheProfileWithAvatarPickersAndOccupationThenHome() {
        Backend.register()
        Backend.post("user/updateUserInfoBySex", mapOf("sex" to 1))
        val user = server.session!!
        CacheManager.getCacheInstance().token = user.token
        val edit = open(EditPersonalInfoActivity::class.java, Intent().putExtra("IMPROVE_DATA", "1"))
        waitFor("the profile") { text(edit, R.id.edit_sex_tv) == "男" }
        click(edit, R.id.auth_upload)
        toastIs("请上传头像")

        // 头像：图库选图、裁剪、上传到对象存储
        click(edit, R.id.account_upload_tv)
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val png = File(app.cacheDir, "me.png")
        png.outputStream().use { Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val cropStart = shadowOf(edit).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropStart.intent).setup().get()
        clickRow(crop.window.decorView, "完成")
        assertTrue(crop.isFinishing)
        val stored = server.objects.size
        shadowOf(edit).receiveResult(cropStart.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        toastIs("上传成功，请等待审核")
        assertEquals(stored + 1, server.objects.size)

        // 生日、身高体重、地区、年收入
        var pop = popup(edit, R.id.edit_age_ll)
        // Item 30 of the year wheel gives the year 30 below the current one. The date then reads
        // January 1 of that year.
        wheel(pop, R.id.year_wv).currentItem = 30
        pop.contentView.findViewById<View>(R.id.confirm_tv).performClick()
        assertEquals("${Calendar.getInstance().get(Calendar.YEAR) - 30}-01-01", text(edit, R.id.edit_age_tv))
        pop = popup(edit, R.id.edit_looks_tv)
        assertTrue(wheel(pop, R.id.month_wv).viewAdapter.itemsCount > 0)
        // Height item 4 and weight item 2 give 170cm-50kg.
        wheel(pop, R.id.year_wv).currentItem = 4
        wheel(pop, R.id.month_wv).currentItem = 2
        pop.contentView.findViewById<View>(R.id.confirm_tv).performClick()
        assertEquals("170cm-50kg", text(edit, R.id.edit_looks_tv))
        // The location popup is retried until its city wheel, month_wv, has rows.
        pop = popup(edit, R.id.edit_location_tv, R.id.month_wv)
        // Moving the province wheel to item 2 reloads the city wheel with three cities, and item 1
        // of those is 深圳市.
        wheel(pop, R.id.year_wv).setCurrentItem(2, true)
        waitFor("the cities of the third province") { wheel(pop, R.id.month_wv).viewAdapter.itemsCount == 3 }
        wheel(pop, R.id.month_wv).currentItem = 1
        pop.contentView.findViewById<View>(R.id.confirm_tv).performClick()
        assertEquals("广东省-深圳市", text(edit, R.id.edit_location_tv))
        pop = popup(edit, R.id.edit_revenue_tv)
        wheel(pop, R.id.year_wv).currentItem = 2
        pop.contentView.findViewById<View>(R.id.confirm_tv).performClick()
        assertEquals("10-20万", text(edit, R.id.edit_revenue_tv))

        // 职业：行业在左，职业在右
        click(edit, R.id.edit_trade_tv)
        val job = shadowOf(edit).nextStartedActivityForResult
        // The occupation screen is started with request code 100 and must finish with result code
        // 200.
        assertEquals(100, job.requestCode)
        val occupation = Robolectric.buildActivity(OccupationActivity::class.java, job.intent).setup().get()
        // Tapping an industry on the left and then a job on the right finishes the screen.
        clickRow(occupation.window.decorView, "金融")
        clickRow(occupation.window.decorView, "投资人")
        assertTrue(occupation.isFinishing)
        assertEquals(200, shadowOf(occupation).resultCode)
        shadowOf(edit).receiveResult(job.intent, 200, shadowOf(occupation).resultIntent)
        assertEquals("投资人", text(edit, R.id.edit_trade_tv))

        type(edit, R.id.edit_nickname_tv to "阿明", R.id.edit_qq_edt to "10001", R.id.edit_chat_edt to "aming", R.id.edit_introduce_edt to "爱爬山")
        click(edit, R.id.auth_upload)
        assertEquals(HomeActivity::class.java.name, next(edit).component!!.className)
        assertTrue(edit.isFinishing)
        // replenishInfo is cleared once the profile is complete.
        assertFalse(CacheManager.getCacheInstance().replenishInfo)
        assertEquals("阿明", user.nickname)
        // The avatar URL must end with a stored object key, which ties it to the cropped upload.
        assertTrue(server.objects.keys.any { user.avatar!!.endsWith(it) })
        assertEquals(listOf("170", "50", "投资人", "10-20万", "10001", "aming", "爱爬山"),
            listOf(user.height, user.weight, user.job, user.annualSalary, user.qq, user.wechat, user.introduction))
        // server.region maps the saved region id back to the province and city.
        assertEquals(Pair("广东省", "深圳市"), server.region(user.regionId!!))
        assertTrue(user.birthday > 0)
    }

    @Test
    fun theDateSelectorListsTheFirstDayOfItsRangeAndNoMonthBefore() {
        val picker = DateSelectorView(app)
        val at = { y: Int, m: Int, d: Int, h: Int -> GregorianCalendar(y, m - 1, d, h, 0).time }
        // Sets the range, renders it and copies the month and day lists.
        val shown = { min: Date, max: Date -> picker.setDuring(min, max); picker.renderView(); picker.months.toList() to picker.dates.toList() }
        // 从“昨天此刻”起：那一天（月底）仍可选；从某月1日零点起：上个月不列出
        assertEquals(listOf(listOf("1", "2") to listOf("31"), listOf("3") to (1..8).map { "$it" }),
            listOf(shown(at(2030, 1, 31, 15), at(2030, 2, 7, 15)), shown(at(2030, 3, 1, 0), at(2030, 3, 8, 0))))
    }

    @Test
    fun editTheProfileFromTheUserCentreAsksBeforeDroppingChangesAndSavesThem() {
        grantLocation()
        Backend.signIn()
        val user = server.session!!
        // Gives the profile values that the edit screen must then show in its own format.
        Backend.post("/user/updateUserInfo", mapOf("avatar" to "http://a/b.png", "regionId" to "440300", "annualSalary" to "5-10万", "height" to "170", "weight" to "50"))
        // 编辑入口：用户中心的头部
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        click(home.get(), R.id.home_tab_mine)
        waitFor("user centre") { home.get().findViewById<View?>(R.id.login_rl) != null }
        click(home.get(), R.id.login_rl)
        val edit = follow(home.get(), EditPersonalInfoActivity::class.java)
        // The home is stopped so that restart().resume() later shows it again with the new name.
        home.pause().stop()
        waitFor("the profile") { text(edit, R.id.edit_nickname_tv) == user.nickname }
        // This screen formats looks as 170CM-50KG and the location with no separator, unlike the
        // picker's 170cm-50kg and 广东省-深圳市.
        assertEquals(listOf("1995-05-05", "170CM-50KG", "广东省深圳市", "5-10万"),
            listOf(R.id.edit_age_tv, R.id.edit_looks_tv, R.id.edit_location_tv, R.id.edit_revenue_tv).map { text(edit, it) })
        type(edit, R.id.edit_nickname_tv to "新名字")
        edit.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("资料还未保存，确定放弃编辑吗？", dialog.findViewById<TextView>(R.id.normal_check_notice).text.toString())
        // Cancel must keep the edit screen open with its change.
        dialog.findViewById<View>(R.id.btn_normal_cancel).performClick()
        assertFalse(edit.isFinishing)
        click(edit, R.id.auth_upload)
        toastIs("更新用户信息成功")
        assertTrue(edit.isFinishing)
        assertEquals("新名字", user.nickname)
        home.restart().resume()
        waitFor("the new name on the user centre") { text(home.get(), R.id.account_name_tv) == "新名字" }
    }

    @Test
    fun bindPhoneFromSettingsWithCaptchaAndSmsCode() {
        grantLocation()
        Backend.signIn()
        val user = server.session!!
        user.mobile = "" // 第三方登录的账号没有手机号
        val home = open(HomeActivity::class.java)
        click(home, R.id.home_tab_mine)
        // Waits until the cached profile belongs to the signed-in user before settings opens.
        waitFor("profile") { CacheManager.getCacheInstance().userVoResp?.id == user.id }
        click(home, R.id.account_setting_tv)
        val settings = follow(home, SettingsActivity::class.java)
        click(settings, R.id.setting_phone_tv)
        val bind = follow(settings, BindPhoneActivity::class.java)
        val mobile = Backend.newMobile()
        // The captcha must exist on the server and be drawn in the image view.
        waitFor("captcha") { server.imgCodes["IMG_USER_BIND_PHONE"] != null && bind.findViewById<ImageView>(R.id.verification_code_iv).drawable != null }
        // The "x" prefix makes the captcha wrong. The field must then be cleared and a new captcha
        // issued.
        type(bind, R.id.phone_edt to mobile, R.id.phone_img_code_edit to "x" + server.imgCodes["IMG_USER_BIND_PHONE"])
        click(bind, R.id.phone_send_code)
        toastIs("图形验证码错误")
        assertEquals("", text(bind, R.id.phone_img_code_edit))
        waitFor("a new captcha") { server.imgCodes["IMG_USER_BIND_PHONE"] != null }

        type(bind, R.id.phone_img_code_edit to server.imgCodes["IMG_USER_BIND_PHONE"]!!)
        click(bind, R.id.phone_send_code)
        toastIs("验证码已发送")
        // The SMS code is read from server.smsCodes under the bind purpose and the mobile number.
        type(bind, R.id.phone_code_edt to server.smsCodes["USER_BIND_PHONE:$mobile"]!!, R.id.phone_pwd_edt to "bind123")
        click(bind, R.id.phone_setup)
        toastIs("绑定手机号成功")
        assertEquals(200, shadowOf(bind).resultCode)
        assertTrue(bind.isFinishing)
        assertEquals(mobile, user.mobile)
        returnResult(settings, bind)
        // Settings shows the masked number. A further tap must start no activity once a phone is
        // bound.
        assertEquals(Utils.hidePhone(mobile), settings.findViewById<TitleView>(R.id.setting_phone_tv).getSubTitleText()!!.text.toString())
        click(settings, R.id.setting_phone_tv)
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun changePasswordChecksTheOldOneAndTheNewPattern() {
        Backend.signIn()
        val user = server.session!!
        val revise = open(RevisePwdActivity::class.java)
        click(revise, R.id.pwd_save)
        toastIs("请输入当前密码")
        // As the final assertion shows, pwd_edt holds the old password and pwd_current_edt the new
        // one. "ab" is too short for the 6 to 16 character pattern.
        type(revise, R.id.pwd_edt to "abc123", R.id.pwd_current_edt to "ab")
        click(revise, R.id.pwd_save)
        toastIs("请输入6-16位密码")
        // A wrong old password is refused by the server, and the screen stays open.
        type(revise, R.id.pwd_edt to "wrong1", R.id.pwd_current_edt to "new456")
        click(revise, R.id.pwd_save)
        toastIs("原密码错误")
        assertFalse(revise.isFinishing)
        type(revise, R.id.pwd_edt to "abc123")
        click(revise, R.id.pwd_save)
        toastIs("修改密码成功")
        assertTrue(revise.isFinishing)
        assertEquals("new456", user.pwd)
    }

    @Test
    fun anExpiredSessionClearsTheLoginAndOpensTheLoginScreen() {
        Backend.signIn()
        // The profile is cached as a UserVoResp through a Gson round trip, so there is a login to
        // clear.
        CacheManager.getCacheInstance().userVoResp = Gson().fromJson(Gson().toJson(Backend.post("user/profile")), UserVoResp::class.java)
        // With no session the next request fails, and the screen treats it as an expired login.
        server.session = null
        val revise = open(RevisePwdActivity::class.java)
        type(revise, R.id.pwd_edt to "abc123", R.id.pwd_current_edt to "new456")
        click(revise, R.id.pwd_save)
        assertEquals(PasswordLoginActivity::class.java.name, next(revise).component!!.className)
        // The cached profile is cleared once the login screen is opened.
        assertNull(CacheManager.getCacheInstance().userVoResp)
    }
}
