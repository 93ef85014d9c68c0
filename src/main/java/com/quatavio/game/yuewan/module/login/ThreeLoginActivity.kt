/*
 * Runs QQ and WeChat third-party sign-in and turns a finished QQ sign-in into a server login
 * request. QQ starts in startQQLogin, which replaces the shared mTencent instance and passes
 * loginListener. onActivityResult hands the result to the Tencent SDK, which calls loginListener.
 * The listener stores the openid and token, then asks for the QQ profile. The profile reaches
 * mHandler as message 0, which builds a LoginReq and posts "user/login". openId and loginType are
 * written by the start and token steps and read by the handler. For WeChat, the class only sends
 * an authorization request when the app is installed.
 */
package com.quatavio.game.yuewan.module.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.hyphenate.chat.EMClient
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.LoginReq
import com.quatavio.game.yuewan.util.Logger
import org.json.JSONObject
import android.content.Intent

open class ThreeLoginActivity : HttpActivity() {
    /**
     * Set in updateUserInfo each time a profile request is made.
     */
    private var mInfo: UserInfo? = null
    /**
     * Set from the QQ login response. It keeps its previous value when "openid" is missing,
     * because getString throws before the assignment.
     */
    var openId: String?=null
    /**
     * Sent as the LoginReq channel. It is "weChat" until startQQLogin sets "QQ".
     */
    var loginType = "weChat"
    /**
     * Holds the QQ profile JSON stored by mHandler. onError reads it later.
     */
    var userInfo: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ends any EMClient session each time this screen is created, before any third-party login
        // starts.
        EMClient.getInstance().logout(true)

    }

    companion object {
        /**
         * 初始化一个Tencent类的实例
         */
        var mTencent: Tencent? = null

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without this forwarding, the Tencent SDK never delivers the login result to
        // loginListener, so no token is stored and no profile is fetched.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)

    }

    /**
     * Messages are handled on the thread that created the activity, so LoginReq is built and
     * posted there instead of inside the SDK callback.
     */
    internal var mHandler: Handler = object : Handler() {//消息处理的方法

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Code 0 is the only one handled, and only the profile listener in updateUserInfo
                // sends it. The cast throws if obj is not a JSONObject.
                0 -> {
                    userInfo = (msg.obj as JSONObject)
                    Logger.i("${userInfo.toString()}dfad")
                    val loginReq = LoginReq()
                    // optString gives an empty string rather than throwing when the profile has no
                    // nickname.
                    loginReq.nickname = userInfo?.optString("nickname")
                    loginReq.channel = loginType
                    loginReq.openId = openId
                    loginReq.pushToken = JPushInterface.getRegistrationID(this@ThreeLoginActivity)
                    onPost("user/login", loginReq)
                }
            }
        }
    }

    /**
     * Only non-empty JSON responses reach doComplete. A response with zero keys is dropped
     * silently, and a response that is not a JSONObject throws at the cast.
     */
    private open inner class BaseUiListener : IUiListener {

        override fun onComplete(response: Any) {
            val values = response as JSONObject
            if (values.length() == 0) {

                return
            }
            doComplete(values)
        }

        open fun doComplete(values: JSONObject) {

        }

        override fun onError(e: UiError) {
            Logger.i("onError")
        }

        override fun onCancel() {
            Logger.i("onCancel")
        }
    }

    fun startWeChatLogin() {
        loginType = "weChat"
        val api = WXAPIFactory.createWXAPI(mContext, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // The request goes out only when the WeChat app is installed. Otherwise the user gets a
        // toast.
        if (api.isWXAppInstalled()) {
            api.sendReq(req)
        } else {
            showToast("没有微信或微信版本太低")
        }
    }

    fun startQQLogin() {
        // Set before login so the later LoginReq reports the QQ channel.
        loginType = "QQ"
        //  qq登陆
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)

        // If the new instance already reports a valid session, no login runs. loginListener is
        // then never called, so no profile fetch and no server login follow.
        if (!mTencent!!.isSessionValid()) {
            mTencent!!.login(this, "all", loginListener)
        }
    }

    /**
     * The order matters: initOpenidAndToken must store the token first, because updateUserInfo
     * proceeds only when the session is valid.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject) {
            initOpenidAndToken(values)
            updateUserInfo()
        }

    }

    private fun updateUserInfo() {
        // The profile is requested only if the token from initOpenidAndToken made the session
        // valid. Otherwise nothing happens.
        if (mTencent != null && mTencent!!.isSessionValid()) {
            val listener = object : IUiListener {
                override fun onError(e: UiError) {

                }

                override fun onComplete(response: Any) {
                    // Code 0 routes the profile JSON to mHandler, which sends the server login.
                    val message = Message()
                    message.obj = response
                    message.what = 0
                    mHandler.sendMessage(message)
                }

                override fun onCancel() {

                }

            }
            val token = mTencent!!.qqToken
            mInfo = UserInfo(this, token)
            mInfo!!.getUserInfo(listener)

        }

    }

    /**
     * Any missing key makes getString throw, and the catch ignores it. In that case setAccessToken
     * is skipped and updateUserInfo finds no valid session. The token is applied only when all
     * three values are non-empty.
     */
    private fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            openId = jsonObject.getString("openid")
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openId)) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.openId = openId
            }
        } catch (e: Exception) {
        }

    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)


    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "api/user/fegin/userThreeLogin" -> {

                // getString throws a JSONException if the stored profile has no "gender" key.
                val jsonObject = userInfo as JSONObject
                if (jsonObject.getString("gender") == "男") {

                } else if (jsonObject.getString("gender") == "女") {

                }
                when (errorCode) {
                    "FA201" -> {


                    }


                }

            }

        }

    }
}
