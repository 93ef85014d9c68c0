/*
 * Finishes a registration or password reset by collecting a new password for a phone number and
 * SMS code passed in through the intent. The mode extra sets the button label and decides which
 * request the button sends. Success on either request returns the user to password login.
 */
package com.quatavio.game.yuewan.module.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.UserRegisterReq
import com.quatavio.game.yuewan.util.EnableStateUtil
import com.quatavio.game.yuewan.web.WebActivity

import kotlinx.android.synthetic.main.activity_setting_password.*

class SettingPasswordActivity : HttpActivity() {

    var value :String? =null
    var phone :String? =null
    // All three extras may be null, and they are passed into the requests as read.
    var verificationCode :String? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_password)
        getData()
        initView()
        listener()
    }

    private fun getData() {
        value = intent.getStringExtra("password_login_key")
        phone = intent.getStringExtra("register_key")
        verificationCode = intent.getStringExtra("verification_code")
    }

    private fun listener() {

        agreement1_tv.setOnClickListener {
            startActivity(Intent(getMContext(), WebActivity::class.java).putExtra("url", "https://share.example/#/userAgreement"))
        }

        agreement2_tv.setOnClickListener {
            startActivity(Intent(getMContext(),WebActivity::class.java).putExtra("url", "https://share.example/#/privacyAgreement"))
        }

        complete_bt.setOnClickListener {

            var pwd = setting_login_password_et.text.toString()
            pwd = pwd.trim()

            // Length is counted after trimming, so " abcde " (5 characters) is rejected and
            // "abcdef" passes. No other format rule applies here.
            if(pwd.length<6){
                showToast("密码应多余6位")
                return@setOnClickListener
            }

            // Register posts a UserRegisterReq, while reset sends the fields as query parameters
            // on a GET. Any other mode sends nothing.
            if(!TextUtils.isEmpty(value) && value == "register"){
                onPost("api/user/fegin/register",UserRegisterReq(phone,pwd,verificationCode,2,1,1))
            }else if(!TextUtils.isEmpty(value) && value == "forget_password"){
                onGet("api/user/fegin/forgetPassword",mapOf("mobile" to phone,"newPwd" to pwd,"smsCode" to verificationCode))
            }

        }

    }

    private fun initView() {
        title_view.text = getString(R.string.setting_password)
        // Shows the phone passed in, or blank when none was given.
        mobile_phone_number_tv.text = if(TextUtils.isEmpty(phone)) "" else phone

        if(!TextUtils.isEmpty(value) && value == "register"){
            //注册

            complete_bt.text = getString(R.string.agree_agreement_and_register)
        }else if(!TextUtils.isEmpty(value) && value == "forget_password"){
            //忘记密码

            complete_bt.text = getString(R.string.complete)
        }
        EnableStateUtil.proxy(complete_bt, setting_login_password_et)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        if(url == "api/user/fegin/register" || url =="api/user/fegin/forgetPassword"){
            showToast(R.string.set_password_success)
            // finish() only schedules the close, so the startActivity after it still runs.
            finish()
            startActivity(Intent(this,PasswordLoginActivity::class.java))
        }
    }
}
