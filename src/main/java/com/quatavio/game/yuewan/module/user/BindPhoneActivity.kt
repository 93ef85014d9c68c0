/*
 * Binds a phone number to the signed-in account through three requests, and each answer is handled
 * in onSuccess or onError by matching the request path. An image code is fetched when the screen
 * opens and whenever the image is tapped. The user types that code with the phone number to ask
 * for an SMS code, then submits the SMS code, phone and password to bind. A failed SMS request
 * loads a fresh image and clears the typed code. A successful bind writes the number into the
 * cached user and closes the screen with result 200.
 */
package com.quatavio.game.yuewan.module.user

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.PasswordReq
import com.quatavio.game.yuewan.http.resp.ImgCodeResp
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.CommonUtils
import com.quatavio.game.yuewan.util.EnableStateUtil
import com.quatavio.game.yuewan.widget.VerificationButtion

import org.json.JSONException

class BindPhoneActivity : HttpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        initView()
        initListener()
    }

    fun initView() {
        imgBindPhone()
        EnableStateUtil.proxy(findViewById(R.id.phone_setup), findViewById(R.id.phone_edt), findViewById(R.id.phone_img_code_edit), findViewById(R.id.phone_code_edt), findViewById(R.id.phone_pwd_edt))
    }

    fun initListener() {
        findViewById<TextView>(R.id.phone_setup).setOnClickListener(this)
        findViewById<VerificationButtion>(R.id.phone_send_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.verification_code_iv).setOnClickListener(this)
    }

    /**
     * Routes the three views registered in initListener; super.onClick runs first for every click,
     * whichever view it came from.
     */
    override fun onClick(view: View?){
        super.onClick(view)
        when(view?.id){
            //点击立即绑定
            R.id.phone_setup -> {
                val code = findViewById<EditText>(R.id.phone_code_edt).text.toString().trim()
                val phone = findViewById<EditText>(R.id.phone_edt).text.toString().trim()
                val pwd = findViewById<EditText>(R.id.phone_pwd_edt).text.toString().trim()
                // The three trimmed fields go out together as one PasswordReq with no local checks
                // before sending.
                onPost("user/bindPhone",PasswordReq(code, phone, pwd))
            }
            //点击发送验证码
            R.id.phone_send_code -> {
                val phone = findViewById<EditText>(R.id.phone_edt).text.toString().trim()
                val code = findViewById<EditText>(R.id.phone_img_code_edit).text.toString().trim()
                // The image code is checked before the phone number, so if both are wrong only the
                // empty-code toast is shown.
                if(TextUtils.isEmpty(code)){
                    showToast("验证码不能为空~")
                    return
                }
                if (!CommonUtils.isPhone(phone)) {
                    showToast(R.string.please_enter_correct_mobile_phone_number)
                    return
                }
                onForm("user/sendMobileCode", mapOf(
                        "imgCode" to code,
                        "mobile" to phone,
                        "type" to "USER_BIND_PHONE"))
            }
            //点击刷新验证码
            R.id.verification_code_iv -> imgBindPhone()

        }
    }

    /**
     * 获取图片验证码
     */
    private fun imgBindPhone() {
        onGet("user/refreshImgCode",mapOf("type" to "IMG_USER_BIND_PHONE"))
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        // After a failed SMS request a new image is loaded and the typed code is cleared, so the
        // next try must use the new picture.
        if(url == "user/sendMobileCode"){
            imgBindPhone()
            findViewById<EditText>(R.id.phone_img_code_edit).setText("")
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url){
            "user/refreshImgCode" -> {
                val imgResp = any as ImgCodeResp
                // imgCode must contain a comma, and only the segment after the first comma is
                // Base64-decoded; for "prefix,QUJD", only "QUJD" is decoded.
                val bytes = Base64.decode(imgResp.imgCode.split(",")[1], Base64.DEFAULT)
                // decodeByteArray returns null for bytes that are not an image, and
                // setImageBitmap(null) then leaves the view empty.
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                //加载图片
                findViewById<ImageView>(R.id.verification_code_iv).setImageBitmap(bmp)
            }
            "user/sendMobileCode" -> {
                //发送验证码成功设置倒计时，并吐司提示
                findViewById<VerificationButtion>(R.id.phone_send_code).startCountDown()
                showToast(R.string.tip_message_send_ok)
            }
            "user/bindPhone" -> {
                //设置手机号成功更新总缓存，Activity关闭返回Resulte200
                val userResp = CacheManager.getCacheInstance().userVoResp
                // The number is read from the field when the response arrives, not taken from the
                // request. With no cached user, userResp is null, no number is set, and null is
                // stored back.
                val mobile = findViewById<EditText>(R.id.phone_edt).text.toString().trim()
                userResp?.mobile = mobile
                CacheManager.getCacheInstance().userVoResp = userResp
                showToast(R.string.bind_mobile_success)
                // Result code 200 tells the calling screen that the bind succeeded.
                setResult(200)
                finish()

            }
        }
    }
}
