/*
 * Runs the phone-and-password login screen, with an image captcha and third-party sign-in buttons.
 * Every network call goes through onGet or onPost, and the replies come back into onSuccess or
 * onError, keyed by request path. A captcha refresh draws the returned image. A user/login success
 * stores the response in CacheManager and opens SexChooseActivity or HomeActivity. A failed login
 * always asks for a fresh captcha, and the Weibo sign-in keeps its SsoHandler in a field so that
 * onActivityResult can hand the authorization result back to it.
 */
package com.quatavio.game.yuewan.module.login

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import android.graphics.BitmapFactory

import cn.jpush.android.api.JPushInterface

import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.http.req.LoginReq
import com.quatavio.game.yuewan.http.resp.ImgCodeResp
import com.quatavio.game.yuewan.http.resp.LoginResp
import com.quatavio.game.yuewan.module.user.SexChooseActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.CommonUtils
import com.quatavio.game.yuewan.util.EnableStateUtil
import com.quatavio.game.yuewan.util.UpdateUtil
import com.quatavio.game.yuewan.web.WebActivity
import com.quatavio.game.yuewan.widget.ZpPhoneEditText

import org.json.JSONException

/**
 *密码登录.
 */
class PasswordLoginActivity : ThreeLoginActivity() {

    /**
     * Stays null until a Weibo sign-in starts, and a new one is created on each attempt.
     * onActivityResult must reach it for the authorization to finish.
     */
    private var mSsoHandler: SsoHandler? = null

    /**
     * Clears the typed code and requests a new image captcha. The image is drawn when the
     * user/refreshImgCode reply reaches onSuccess. Called when the captcha image is tapped and
     * after any user/login error.
     */
    override fun onRefresh() {
        super.onRefresh()
        val et = findViewById<EditText>(R.id.verification_code_et)
        et.setText(null)
        onGet("user/refreshImgCode", mapOf("type" to "IMG_USER_LOGIN"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_login)
        // Resets the cached lastSex to 0 before the screen is built.
        CacheManager.getCacheInstance().lastSex = 0
        initView()
        listener()
        // 检查app安装版本
        UpdateUtil.queryVersionByApp(this) { }
    }

    /**
     * Wires the clicks: every listed view routes to onClick except the captcha image, which calls
     * onRefresh directly. The left action-bar button is hidden, and the right one leads to
     * registration through the action_bar_right branch.
     */
    private fun listener() {
        left.visibility = View.GONE
        right.setOnClickListener(this)
        findViewById<TextView>(R.id.agreement1_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.agreement2_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.wechat_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.sina_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.qq_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.forget_password_tv).setOnClickListener(this)
        findViewById<Button>(R.id.login_bt).setOnClickListener(this)
        findViewById<ImageView>(R.id.verification_code_iv).setOnClickListener { onRefresh() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes permission results on to the helper that UpdateUtil holds, if there is one, so
        // the version check started in onCreate can go on.
        UpdateUtil.permissionHelper?.requestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // v is asserted non-null, and the branch is chosen by view id.
        when (v!!.id) {
            R.id.agreement1_tv -> {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("url", "https://share.app.example/#/userAgreement")
                intent.putExtra("name", "用户协议")
                startActivity(intent)
            }

            R.id.agreement2_tv -> {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("url", "https://share.app.example/#/privacyAgreement")
                intent.putExtra("name", "隐私协议")
                startActivity(intent)
            }

            R.id.wechat_iv -> startWeChatLogin()

            R.id.qq_iv -> startQQLogin()

            R.id.sina_iv -> sinaLogin()

            R.id.login_bt -> {
                val mobile_et = findViewById<ZpPhoneEditText>(R.id.mobile_phone_number_et)
                // Spaces are removed from the phone text, so "123 4567 8901" is sent as
                // "12345678901".
                val mobile = mobile_et.text.toString().replace(" ", "")

                val password_et = findViewById<EditText>(R.id.login_password_et)
                val pwd = password_et.text.toString().trim()

                val code_et = findViewById<EditText>(R.id.verification_code_et)
                val code = code_et.text.toString().trim()
                // The checks run in this order: empty captcha first, then phone format. The
                // password is only trimmed here and is not checked.
                if (code.isEmpty()) {
                    showToast("验证码不能为空~")
                    return
                }

                if (!CommonUtils.isPhone(mobile)) {
                    showToast(R.string.please_enter_correct_mobile_phone_number)
                    return
                }

                val req = LoginReq()
                req.channel = "phone"
                req.code = code
                req.mobile = mobile
                req.pwd = pwd
                // The push registration ID is sent along with the login, as in the Weibo path.
                req.pushToken = JPushInterface.getRegistrationID(this)
                // The reply arrives in onSuccess or onError under the same path string.
                onPost("user/login", req)

            }

            R.id.forget_password_tv -> {
                val intent = Intent(this, RegisterActivity::class.java)
                // Forgot-password and register both open RegisterActivity, and only the
                // password_login_key extra tells the two modes apart.
                intent.putExtra("password_login_key", "forget_password")
                startActivity(intent)
            }

            R.id.action_bar_right -> {
                val intent = Intent(this, RegisterActivity::class.java)
                intent.putExtra("password_login_key", "register")
                startActivity(intent)
            }

            else -> {

            }
        }
    }

    /**
     * Returns early with a toast if the Weibo client is not installed. Otherwise it registers the
     * app with the SDK, creates a new SsoHandler and starts authorization. A valid token is sent
     * to user/login with channel microBlog and the token string as openId.
     */
    private fun sinaLogin() {
        if (WbSdk.isWbInstall(this).not()) {
            showToast("请安装微博客户端~")
            return
        }
        val mAuthInfo = AuthInfo(
                this,
                "YOUR_WEIBO_APP_KEY",
                "https://sns.whalecloud.com/sina2/callback",
                ""
        )
        WbSdk.install(this, mAuthInfo)
        mSsoHandler = SsoHandler(this)
        mSsoHandler?.authorize(object : WbAuthListener {
            override fun onSuccess(token: Oauth2AccessToken?) {
                // A null or expired token does nothing: no request is sent and no toast is shown.
                if (token != null && token.isSessionValid) {
                    val req = LoginReq()
                    req.channel = "microBlog"
                    req.openId = token.token
                    req.pushToken = JPushInterface.getRegistrationID(this@PasswordLoginActivity)
                    onPost("user/login", req)

                }
            }

            // Failure and cancellation show the same toast.
            override fun onFailure(error: WbConnectErrorMessage?) {
                showToast("授权失败")
            }

            override fun cancel() {
                showToast("授权失败")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the SsoHandler never gets the result of the Weibo authorization
        // screen. When no Weibo sign-in has started, the field is null and nothing happens.
        mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
    }

    /**
     * If a login is already cached when a new intent arrives, it routes the same way as a
     * user/login success and closes this screen. replenishInfo true goes to SexChooseActivity,
     * otherwise HomeActivity. With no cached login the intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val loginInfo = CacheManager.getCacheInstance().loginInfo
        loginInfo?.let {
            if (it.replenishInfo) {
                startActivity(Intent(this, SexChooseActivity::class.java))
            } else {
                startActivity(Intent(this, HomeActivity::class.java))
            }
            finish()
        }
    }

    private fun initView() {
        right.text = getString(R.string.register)

        // Hands the login button and the three inputs to EnableStateUtil.proxy together.
        EnableStateUtil.proxy(
                findViewById<Button>(R.id.login_bt),
                findViewById<EditText>(R.id.mobile_phone_number_et),
                findViewById<EditText>(R.id.login_password_et),
                findViewById<EditText>(R.id.verification_code_et)
        )
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "user/login" ->{
                // A failed login fetches a new captcha and clears the code field, so the next
                // attempt needs the code from the new image.
                onRefresh()
            }
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/login" -> {
                // The reply is cast to LoginResp. Token, sex and replenishInfo are cached before
                // the next activity is started.
                val resp = any as LoginResp
                CacheManager.getCacheInstance().loginInfo = resp
                CacheManager.getCacheInstance().token = resp.token
                CacheManager.getCacheInstance().sex = resp.sex
                CacheManager.getCacheInstance().replenishInfo = resp.replenishInfo
                showToast(R.string.login_success)
                if (resp.replenishInfo) {
                    startActivity(Intent(this, SexChooseActivity::class.java))
                } else {
                    startActivity(Intent(this, HomeActivity::class.java))
                }
                finish()
            }

            "user/refreshImgCode" -> {
                val resp = any as ImgCodeResp
                // The image string is split on commas and the second segment is Base64-decoded, so
                // "head,body" decodes "body".
                val bytes =
                        Base64.decode(resp.imgCode.split(",".toRegex()).toTypedArray()[1], Base64.DEFAULT)
                // The decoded bytes become a bitmap, which replaces the one shown in the captcha
                // image view.
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                val code_iv = findViewById<ImageView>(R.id.verification_code_iv)
                code_iv.setImageBitmap(bmp)
            }

            else -> {
            }
        }
    }
}
