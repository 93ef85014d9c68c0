/*
 * Drives one screen that serves three flows, chosen by the mode string read from the intent: phone
 * registration, password reset and phone binding. The mode picks the layout in initView, the type
 * sent with each image-code and SMS-code request, and the endpoint the submit button hits. The
 * usual order is to fetch an image code, send an SMS code along with the typed image code, and
 * then submit phone, SMS code and password. Replies come back through onSuccess and onError, keyed
 * by URL path. Failures on the SMS and submit paths reload the image code so the user retries with
 * a fresh one.
 */
package com.quatavio.game.yuewan.module.login

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.http.req.PasswordReq
import com.quatavio.game.yuewan.http.req.RegisterPhoneBoReq
import com.quatavio.game.yuewan.http.resp.ImgCodeResp
import com.quatavio.game.yuewan.http.resp.LoginResp
import com.quatavio.game.yuewan.module.user.SexChooseActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.CommonUtils
import com.quatavio.game.yuewan.util.EnableStateUtil
import com.quatavio.game.yuewan.util.Utils
import com.quatavio.game.yuewan.web.WebActivity

import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONException

class RegisterActivity : HttpActivity() {

    /**
     * Mode from the intent extra. Only "register", "forget_password" and "bind_phone_number" are
     * matched. Any other value, including null, keeps the default layout and makes submit send
     * nothing.
     */
    var value: String? = null
    /**
     * Set from the input on submit. The SMS-code path uses a local with the same name and leaves
     * this field untouched.
     */
    var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        getData()
        initView()
        listener()
    }

    /**
     * Clears both code inputs and requests a new image code whose type matches the mode. For
     * example, "forget_password" sends IMG_USER_RESET, and an unknown mode sends an empty type.
     */
    override fun onRefresh() {
        super.onRefresh()
        verification_code_et.setText(null)
        verification_code_et2.setText(null)
        //用户注册：IMG_USER_REGISTER 绑定手机号：IMG_USER_BIND_PHONE  重置密码：IMG_USER_RESET
        val type = when (value) {
            "register" -> {
                "IMG_USER_REGISTER";
            }
            "forget_password" -> {
                "IMG_USER_RESET";
            }
            "bind_phone_number" -> {
                "IMG_USER_BIND_PHONE";
            }
            else -> ""
        }

        onGet("user/refreshImgCode", mapOf("type" to type))
    }

    private fun getData() {
        value = intent.getStringExtra("password_login_key")
    }

    private fun listener() {
        get_verification_code_vb.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        agreement1_tv.setOnClickListener(this)
        agreement2_tv.setOnClickListener(this)
        verification_code_iv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {

            //图片
            R.id.verification_code_iv -> {
                onRefresh()
            }

            //用户协议
            R.id.agreement1_tv -> {
                startActivity(Intent(getMContext(), WebActivity::class.java).putExtra("url", "https://share.example/#/userAgreement")
                        .putExtra("name", "云帆协议"))
            }

            //隐私协议
            R.id.agreement2_tv -> {
                startActivity(Intent(getMContext(), WebActivity::class.java).putExtra("url", "https://share.example/#/privacyAgreement")
                        .putExtra("name", "隐私协议"))
            }

            //获取验证码
            R.id.get_verification_code_vb -> {
                // Spaces are stripped before validation, so a number typed in groups is checked
                // and sent as one run of digits.
                val phone = mobile_phone_number_et.text.toString().replace(" ", "")
                var imgCode = verification_code_et2.text.toString()
                imgCode = imgCode.trim()
                if (!CommonUtils.isPhone(phone)) {
                    showToast(R.string.please_enter_correct_mobile_phone_number)
                    return
                }

                // Only the presence of the image code is checked here, not whether it is correct.
                if (TextUtils.isEmpty(imgCode)) {
                    showToast("图形验证码不能为空~")
                    return
                }

                //找回密码：USER_RESET 用户注册：USER_REGISTER 绑定手机号：USER_BIND_PHONE
                val type = when (value) {
                    "register" -> {
                        "USER_REGISTER";
                    }
                    "forget_password" -> {
                        "USER_RESET";
                    }
                    "bind_phone_number" -> {
                        "USER_BIND_PHONE";
                    }
                    else -> ""
                }
                // Uses the same mode mapping as onRefresh but without the IMG_ prefix. For
                // example, "bind_phone_number" sends USER_BIND_PHONE.
                onForm("user/sendMobileCode", mapOf("imgCode" to imgCode, "mobile" to phone, "type" to type))
            }

            //完成
            R.id.next_bt -> {

                phone = mobile_phone_number_et.text.toString().replace(" ", "")
                var verificationCode = verification_code_et.text.toString()
                verificationCode = verificationCode.trim()
                var pwd = register_password_et.text.toString()
                pwd = pwd.trim()
                var inviteCode = invite_code_et.text.toString()
                inviteCode = inviteCode.trim()

                if (!CommonUtils.isPhone(phone!!)) {
                    showToast(R.string.please_enter_correct_mobile_phone_number)
                    return
                }

                // Password format is checked by Utils.registerPwdPatten. The SMS code and invite
                // code are only trimmed before sending.
                if (!Utils.registerPwdPatten(pwd)) {
                    showToast(R.string.please_pwd_hint)
                    return
                }

                // Register posts a full request that includes the invite code and this device's
                // JPush registration ID. Reset and bind send the same PasswordReq of code, phone
                // and password and differ only in endpoint.
                when (value) {
                    "register" -> {
                        val registerPhoneBoReq = RegisterPhoneBoReq()
                        registerPhoneBoReq.code = verificationCode
                        registerPhoneBoReq.mobile = phone
                        registerPhoneBoReq.pwd = pwd
                        registerPhoneBoReq.inviteCode = inviteCode
                        registerPhoneBoReq.pushToken = JPushInterface.getRegistrationID(this)
                        onPost("user/registerPhone", registerPhoneBoReq)
                    }
                    "forget_password" -> {
                        onPost("user/resetPwd", PasswordReq(verificationCode, phone!!, pwd))
                    }
                    "bind_phone_number" -> {
                        onPost("user/bindPhone", PasswordReq(verificationCode, phone!!, pwd))
                    }
                }
            }
        }
    }

    //请求回调
    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // Only the four SMS and submit endpoints are handled here, so a failed image-code fetch
        // does not trigger another refresh from this method.
        if (url == "user/bindPhone" || url == "user/sendMobileCode" || url == "user/resetPwd" || url == "user/registerPhone") {

            // E800049 clears just the invite code and keeps the current image code. Every other
            // error on these paths clears both code inputs and fetches a new image code.
            if(errorCode=="E800049"){
                invite_code_et.setText(null)
            }else{
                onRefresh()
            }

        }

    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/bindPhone" -> {
                showToast(R.string.bind_mobile_success)
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
            "user/sendMobileCode" -> {
                // The countdown starts only after the server accepts the send, so a rejected send
                // does not start it.
                get_verification_code_vb.startCountDown()
                showToast(R.string.tip_message_send_ok)
            }
            "user/resetPwd" -> {
                showToast("修改密码成功~")
                startActivity(Intent(this, PasswordLoginActivity::class.java))
                finish()
            }
            "user/refreshImgCode" -> {
                val mData = (any as ImgCodeResp)
                // Takes the second comma-separated piece of the reply text as the Base64 payload
                // and decodes those bytes into the bitmap on the tappable image.
                val imageByte = Base64.decode(mData.imgCode.split(",")[1], Base64.DEFAULT)
                verification_code_iv.setImageBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size))
            }

            "user/registerPhone" -> {
                // Registration success stores the login reply and its token, sex and replenishInfo
                // in the shared cache before moving on, so later screens can read them from
                // CacheManager.
                val loginInfo = any as LoginResp
                CacheManager.getCacheInstance().loginInfo = loginInfo
                CacheManager.getCacheInstance().token = loginInfo.token
                CacheManager.getCacheInstance().sex = loginInfo.sex
                CacheManager.getCacheInstance().replenishInfo = loginInfo.replenishInfo
                startActivity(Intent(this, SexChooseActivity::class.java))
                finish()
            }
        }
    }

    private fun initView() {

        // Register mode only reveals register_tv. Reset and bind retitle the screen, relabel the
        // button, and hide the invite input and view4, so the invite code is entered only in
        // register mode.
        if (!TextUtils.isEmpty(value) && value == "register") {
            //注册
            register_tv.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(value) && value == "forget_password") {
            //忘记密码
            title_view.text = getString(R.string.forget_password1)
            next_bt.text = getString(R.string.complete)
            invite_code_et.visibility = View.GONE
            view4.visibility = View.GONE
        } else if (!TextUtils.isEmpty(value) && value == "bind_phone_number") {
            //绑定手机号
            title_view.text = getString(R.string.bind_mobile_phone_number)
            next_bt.text = getString(R.string.bind)
            invite_code_et.visibility = View.GONE
            view4.visibility = View.GONE
        }

        // The invite input is left out of the set handed to EnableStateUtil.proxy with the submit
        // button.
        EnableStateUtil.proxy(next_bt, mobile_phone_number_et, verification_code_et, register_password_et, verification_code_et2)
    }
}
