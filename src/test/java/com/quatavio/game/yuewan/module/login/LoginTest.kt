/*
 * Drives the login module's screens under Robolectric against Backend.server, whose recorded image
 * and SMS codes let a test read back exactly what the app asked for and type it in. Small helpers
 * build an activity, wait for a captcha, fill EditTexts by id, click, wait for a toast and take
 * the next started intent. The tests chain these helpers in the order the screens require: the
 * captcha image first, then the SMS code, then submit. Each test checks two things: the screen
 * flow, meaning which activity starts and whether the current one finishes. It also checks the
 * effect on the server user or on the token cached in CacheManager.
 */
package com.quatavio.game.yuewan.module.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.http.req.LoginReq
import com.quatavio.game.yuewan.module.user.SexChooseActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.waitFor
import com.quatavio.game.yuewan.web.WebActivity
import com.quatavio.game.yuewan.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.byMobile

/** Password login, register, password reset, bind and set password, agreements, other logins. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * A getter rather than a stored value, so every use reads Backend.server at that moment
     * instead of keeping one instance for the life of the test object.
     */
    private val server get() = Backend.server

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        // Touching server first resolves Backend.server before setup() takes the activity through
        // create, start and resume, where the screen may already send requests such as a captcha
        // fetch.
        server
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for the captcha image the screen asked for and returns the code the stand-in drew. */
    private fun captcha(a: Activity, type: String): String {
        // Both conditions must hold: the server has issued a code of this type and the screen has
        // put an image into verification_code_iv. The code returned is whatever the map holds for
        // the type at the moment the wait ends.
        waitFor("captcha $type") { server.imgCodes[type] != null && a.findViewById<ImageView>(R.id.verification_code_iv).drawable != null }
        return server.imgCodes[type]!!
    }

    /**
     * Each pair is a view id and its text, applied in the given order. setText fires the field's
     * text watchers, so a button enabled by input reacts at once.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Looks only at the most recent toast. If that toast already shows the same text, the wait
     * passes immediately.
     */
    private fun toastIs(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    private fun next(a: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so each call yields the
        // next new start. The lambda stores it in the captured var so it can be returned after the
        // wait.
        waitFor("a started activity") { intent = shadowOf(a).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Asks the register screen for an SMS code (captcha first) and returns what the stand-in sent. */
    private fun sms(a: Activity, mobile: String, imgType: String, smsType: String): String {
        // The mobile and the current image code go into the register screen's fields before the
        // send button is clicked.
        type(a, R.id.mobile_phone_number_et to mobile, R.id.verification_code_et2 to captcha(a, imgType))
        click(a, R.id.get_verification_code_vb)
        // Waiting for the sent toast ensures the code is stored before it is read. SMS codes are
        // keyed as type and mobile joined by a colon, for example USER_REGISTER:<mobile>.
        toastIs("验证码已发送")
        return server.smsCodes["$smsType:$mobile"]!!
    }

    private fun logIn(login: PasswordLoginActivity, mobile: String, pwd: String) {
        // The captcha wait comes first, so the image request has finished before the fields are
        // filled and login is clicked.
        val code = captcha(login, "IMG_USER_LOGIN")
        type(login, R.id.mobile_phone_number_et to mobile, R.id.login_password_et to pwd, R.id.verification_code_et to code)
        click(login, R.id.login_bt)
    }

    @Test
    fun passwordLoginGoesToSexChoiceOrHomeAsTheReplySays() {
        val fresh = Backend.register()
        val done = Backend.register()
        // These posts run after done registers, and the loop below expects done to reach
        // HomeActivity, so they fill in done's sex and profile. fresh keeps none and is sent to
        // SexChooseActivity.
        Backend.post("user/updateUserInfoBySex", mapOf("sex" to 2))
        Backend.post("/user/updateUserInfo", mapOf("nickname" to "小红", "avatar" to "http://a/b.png"))
        for ((mobile, screen) in listOf(fresh to SexChooseActivity::class.java, done to HomeActivity::class.java)) {
            val login = open(PasswordLoginActivity::class.java)
            logIn(login, mobile, "abc123")
            assertEquals(screen.name, next(login).component!!.className)
            // A successful login finishes the login screen and caches the token that the server
            // holds for that mobile.
            assertTrue(login.isFinishing)
            assertEquals(server.byMobile(mobile)!!.token, CacheManager.getCacheInstance().token)
        }
    }

    @Test
    fun wrongInputIsRefusedAndAFailedLoginShowsTheErrorAndANewCaptcha() {
        val mobile = Backend.register()
        val login = open(PasswordLoginActivity::class.java)
        val button = login.findViewById<View>(R.id.login_bt)
        type(login, R.id.mobile_phone_number_et to mobile, R.id.login_password_et to "abc123", R.id.verification_code_et to " ")
        // A single space in the captcha field keeps the button disabled, so whitespace alone does
        // not count as input.
        assertFalse(button.isEnabled)
        // A seven-digit number with a captcha enables the button, but the click is refused with
        // the invalid-phone toast.
        type(login, R.id.mobile_phone_number_et to "1234567", R.id.verification_code_et to "1234")
        button.performClick()
        toastIs("请输入正确的手机号")

        logIn(login, mobile, "wrong1")
        // A wrong password shows the account-or-password error, fetches a new captcha and empties
        // the captcha field.
        toastIs("账号或密码错误")
        val first = captcha(login, "IMG_USER_LOGIN")
        assertEquals("", login.findViewById<EditText>(R.id.verification_code_et).text.toString())

        // The x prefix makes the image code wrong whatever it is. The result must be the captcha
        // error, a fresh captcha, no started activity and a screen that stays open.
        type(login, R.id.login_password_et to "abc123", R.id.verification_code_et to "x$first")
        click(login, R.id.login_bt)
        toastIs("图形验证码错误")
        captcha(login, "IMG_USER_LOGIN")
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun registerFromTheLoginScreenWithSmsAndInviteCode() {
        val inviter = server.byMobile(Backend.register())!!
        val login = open(PasswordLoginActivity::class.java)
        // The title bar's right action leads from login to the register screen.
        login.right.performClick()
        val reg = follow(login, RegisterActivity::class.java)
        val mobile = Backend.newMobile()
        val code = sms(reg, mobile, "IMG_USER_REGISTER", "USER_REGISTER")
        // The x prefix makes the SMS code wrong while the invite code is valid. The error toast
        // must also refresh the captcha and clear the SMS field.
        type(reg, R.id.verification_code_et to "x$code", R.id.register_password_et to "abc123", R.id.invite_code_et to inviter.inviteCode)
        click(reg, R.id.next_bt)
        toastIs("短信验证码错误")
        captcha(reg, "IMG_USER_REGISTER")
        assertEquals("", reg.findViewById<EditText>(R.id.verification_code_et).text.toString())
        // With the right SMS code, an unknown invite code is refused and only the invite field is
        // cleared.
        type(reg, R.id.verification_code_et to code, R.id.invite_code_et to "NOPE99")
        click(reg, R.id.next_bt)
        toastIs("邀请码不存在")
        assertEquals("", reg.findViewById<EditText>(R.id.invite_code_et).text.toString())

        type(reg, R.id.invite_code_et to inviter.inviteCode)
        click(reg, R.id.next_bt)
        assertEquals(SexChooseActivity::class.java.name, next(reg).component!!.className)
        val user = server.byMobile(mobile)!!
        // Registration links the new user to the inviter and caches the new user's token.
        assertEquals(inviter.id, user.inviterId)
        assertEquals(user.token, CacheManager.getCacheInstance().token)
    }

    @Test
    fun forgottenPasswordResetThenLoginWithTheNewOne() {
        val mobile = Backend.register(pwd = "abc123")
        val login = open(PasswordLoginActivity::class.java)
        // Forgotten password reuses RegisterActivity in reset mode, which is told apart by its
        // title and by the RESET captcha and SMS types.
        click(login, R.id.forget_password_tv)
        val reset = follow(login, RegisterActivity::class.java)
        assertEquals("忘记密码", reset.title_view.text.toString())
        val code = sms(reset, mobile, "IMG_USER_RESET", "USER_RESET")
        type(reset, R.id.verification_code_et to code, R.id.register_password_et to "new456")
        click(reset, R.id.next_bt)
        toastIs("修改密码成功~")
        // After the reset the app returns to password login. The user has no profile, so logging
        // in with the new password leads to SexChooseActivity.
        val again = follow(reset, PasswordLoginActivity::class.java)
        logIn(again, mobile, "new456")
        assertEquals(SexChooseActivity::class.java.name, next(again).component!!.className)
    }

    @Test
    fun bindModeBindsThePhoneAndGoesHome() {
        Backend.signIn()
        // The session user is captured before binding, so the assertions below see its mobile and
        // password change on the same object.
        val user = server.session!!
        // The password_login_key extra puts RegisterActivity into bind mode.
        val bind = open(RegisterActivity::class.java, Intent().putExtra("password_login_key", "bind_phone_number"))
        val mobile = Backend.newMobile()
        val code = sms(bind, mobile, "IMG_USER_BIND_PHONE", "USER_BIND_PHONE")
        type(bind, R.id.verification_code_et to code, R.id.register_password_et to "bind123")
        click(bind, R.id.next_bt)
        toastIs("绑定手机号成功")
        assertEquals(HomeActivity::class.java.name, next(bind).component!!.className)
        assertEquals(mobile, user.mobile)
        assertEquals("bind123", user.pwd)
    }

    @Test
    fun setPasswordRegistersOrResets() {
        val mobile = Backend.newMobile()
        // The codes are requested by posting directly, without a screen. SettingPasswordActivity
        // receives its mode, mobile and SMS code through extras.
        Backend.post("user/refreshImgCode?type=IMG_USER_REGISTER")
        Backend.post("user/sendMobileCode?imgCode=${server.imgCodes["IMG_USER_REGISTER"]}&mobile=$mobile&type=USER_REGISTER")
        val extras = Intent().putExtra("password_login_key", "register").putExtra("register_key", mobile)
            .putExtra("verification_code", server.smsCodes["USER_REGISTER:$mobile"])
        val set = open(SettingPasswordActivity::class.java, extras)
        // A three-letter password is refused by the length check with its toast.
        type(set, R.id.setting_login_password_et to "abc")
        click(set, R.id.complete_bt)
        toastIs("密码应多余6位")
        type(set, R.id.setting_login_password_et to "abc123")
        click(set, R.id.complete_bt)
        toastIs("密码设置成功")
        assertEquals(PasswordLoginActivity::class.java.name, next(set).component!!.className)
        val user = server.byMobile(mobile)!!
        assertEquals("abc123", user.pwd)

        Backend.post("user/refreshImgCode?type=IMG_USER_RESET")
        Backend.post("user/sendMobileCode?imgCode=${server.imgCodes["IMG_USER_RESET"]}&mobile=$mobile&type=USER_RESET")
        // The same Intent is reused: register_key keeps the mobile, while the mode and SMS code
        // are replaced for a reset.
        extras.putExtra("password_login_key", "forget_password").putExtra("verification_code", server.smsCodes["USER_RESET:$mobile"])
        val reset = open(SettingPasswordActivity::class.java, extras)
        type(reset, R.id.setting_login_password_et to "new456")
        click(reset, R.id.complete_bt)
        // The password changes on the server user only once the request has been handled, so it is
        // polled.
        waitFor("the new password") { user.pwd == "new456" }
        assertEquals(PasswordLoginActivity::class.java.name, next(reset).component!!.className)
        // 新密码在表单里，不在 url 里
        assertTrue(server.logFile.readLines().last { "api/user/fegin/forgetPassword" in it }.contains(" POST "))
    }

    @Test
    fun agreementLinksOpenTheWebPageWithUrlAndTitle() {
        val login = open(PasswordLoginActivity::class.java)
        click(login, R.id.agreement1_tv)
        // Agreement taps start activities whose url and name extras are checked here. The first
        // intent is kept to open WebActivity below.
        val page = next(login)
        assertEquals("https://share.app.example/#/userAgreement", page.getStringExtra("url"))
        click(login, R.id.agreement2_tv)
        assertEquals("隐私协议", next(login).getStringExtra("name"))
        val reg = open(RegisterActivity::class.java, Intent().putExtra("password_login_key", "register"))
        click(reg, R.id.agreement2_tv)
        assertEquals("https://share.example/#/privacyAgreement", next(reg).getStringExtra("url"))

        // WebActivity shows the name extra as its title and loads the url extra into its WebView.
        val web = open(WebActivity::class.java, page)
        assertEquals("用户协议", web.title_view.text.toString())
        assertEquals("https://share.app.example/#/userAgreement", shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun otherLoginsAnswerNotInstalledAndStayOnTheLoginScreen() {
        val login = open(PasswordLoginActivity::class.java)
        click(login, R.id.wechat_iv)
        toastIs("没有微信或微信版本太低")
        click(login, R.id.sina_iv)
        toastIs("请安装微博客户端~")
        click(login, R.id.qq_iv)
        // Lets pending work run once. The latest toast is still the Weibo one, so the QQ tap has
        // produced no toast of its own.
        waitFor("QQ's answer") { true }
        assertEquals("请安装微博客户端~", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)

        // 微信授权后后台拒绝登录：说明原因，关掉空白的微信页
        val wx = open(WXEntryActivity::class.java)
        // onPost is called directly with a WeChat LoginReq. The server refuses it, so the activity
        // must finish and show the generic service error.
        wx.onPost("user/login", LoginReq().apply { channel = "weChat"; openId = "wx-open-id" })
        waitFor("the refusal") { wx.isFinishing }
        assertEquals("后台服务或接口异常，请联系页面接口提供者~", ShadowToast.getTextOfLatestToast())
    }
}
