/*
 * Receives WeChat SDK callbacks and either reports a share result or carries out WeChat login.
 * Share responses are posted through RxManager under the "SHARE_WX" tag, and then the activity
 * closes. For an auth response, the chain runs in order: code to access token, access token to
 * user info, user info to the app's "user/login" request. Each network step runs on an OkHttp
 * thread and moves to the UI thread before continuing. Login success stores the LoginResp fields
 * in CacheManager and opens PasswordLoginActivity, and any failure along the chain ends the
 * activity.
 */
package com.quatavio.game.yuewan.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.common.baserx.RxManager
import com.quatavio.game.yuewan.http.req.LoginReq
import com.quatavio.game.yuewan.http.resp.LoginResp
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.ShareUtils
import com.quatavio.game.yuewan.util.ToastUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class WXEntryActivity : HttpActivity(), IWXAPIEventHandler {

    /**
     * The API object is created in onCreate, and onNewIntent relies on it with !!.
     */
    private var api: IWXAPI? = null

    /**
     * This field is written on the OkHttp callback thread and read in the runnable that the same
     * callback posts to the UI thread.
     */
    private var wxUserInfoResp: WXUserInfoResp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxentry)
        actionBarView.visibility = View.GONE
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID")
        // handleIntent parses the launching intent and calls onReq or onResp on this handler.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the newest intent instead of the original
        // one.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {}
    override fun onResp(baseResp: BaseResp?) {
        // Subscribers to "SHARE_WX" receive RESPONSE_SUCCESS only for ERR_OK, and every other
        // code, such as a cancel, maps to RESPONSE_ERROR.
        if (baseResp!!.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            val rxManager = RxManager()
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) { //用户同意
                rxManager.post("SHARE_WX", ShareUtils.RESPONSE_SUCCESS)
            } else {
                rxManager.post("SHARE_WX", ShareUtils.RESPONSE_ERROR)
            }
            finish()
        }


        // The cast to SendAuth.Resp below holds only because the response type is
        // COMMAND_SENDAUTH.
        if (baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {        // 使用code获取openId
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The one-time code from the auth response is exchanged for an access token and
                // openid.
                val url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                        "appid=WECHAT_APP_ID" +
                        "&secret=WECHAT_APP_SECRET" +
                        "&code=" + (baseResp as SendAuth.Resp).code +
                        "&grant_type=authorization_code"
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(url)
                        .build()
                val call = client.newCall(request)
                // OkHttp calls back on a worker thread, so Toast, finish and the next request are
                // posted with runOnUiThread.
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        this@WXEntryActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                Toast.makeText(this@WXEntryActivity, "授权失败", Toast.LENGTH_SHORT).show()
                                this@WXEntryActivity.finish()
                            }
                        })

                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call, response: Response) {
                        val gson = Gson()
                        // A null body makes Gson return null, and an error reply parses with a
                        // null openid; getUserInfo turns both into a failure.
                        val accessTokenResp = gson.fromJson(response.body()?.string(), AccessTokenResp::class.java)
                        this@WXEntryActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                getUserInfo(accessTokenResp)
                            }
                        })
                    }
                })
                // 根据code获取 open id 结束
            } else if (baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {
                ToastUtils.showToast("授权失败")
                finish()
            }
        }
    }

    private fun getUserInfo(accessTokenResp: AccessTokenResp?) {
        // The condition is true when the response is null, openid is null or openid is empty. For
        // example, a null response gives null != false, which is true, so the code shows a toast
        // and returns.
        if (accessTokenResp?.openid?.isEmpty() != false) {
            ToastUtils.showToast("授权失败")
            finish()
            return
        }
        val url = "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + (accessTokenResp?.access_token) +
                "&openid=" + (accessTokenResp?.openid)
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .build()
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                this@WXEntryActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(this@WXEntryActivity, "获取失败", Toast.LENGTH_SHORT).show()
                        this@WXEntryActivity.finish()
                    }
                })
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val gson = Gson()
                // The parsed user info is kept in the field so that the UI-thread runnable below
                // can read its nickname.
                wxUserInfoResp = gson.fromJson(response.body()?.string(), WXUserInfoResp::class.java)
                this@WXEntryActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The reply arrives through onSuccess or onError, and onSuccess matches on
                        // this same "user/login" string.
                        onPost("user/login", LoginReq().apply {
                            nickname = wxUserInfoResp?.nickname
                            channel = "weChat"
                            openId = accessTokenResp?.openid
                            unionId = accessTokenResp?.unionid
                            // The JPush registration ID is sent with the login so the server can
                            // address pushes to this device.
                            pushToken = JPushInterface.getRegistrationID(this@WXEntryActivity)
                        })
                    }
                })
            }
        })
    }

    /**
     * After the base handling, every error code leads to finish.
     */
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (errorCode) {
            "FA201" -> {
            }
        }
        finish()
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/login" -> {
                // The cast assumes the base class delivers a LoginResp for "user/login", and a
                // different type would throw ClassCastException.
                var resp = any as LoginResp
                CacheManager.getCacheInstance().loginInfo = resp
                CacheManager.getCacheInstance().token = resp.token
                CacheManager.getCacheInstance().sex = resp.sex
                CacheManager.getCacheInstance().replenishInfo = resp.replenishInfo
                showToast(R.string.login_success)
                // The cache is filled before the next activity starts, so that activity can read
                // the token and login info at once.
                startActivity(Intent(this, PasswordLoginActivity::class.java))
                finish()
            }
        }

    }
}
