/*
 * Builds the account settings screen: each row is a TitleView whose clicks go to this activity and
 * are routed by view id in onClick. The phone row reads from CacheManager: setPhone runs once in
 * onCreate, onStart refreshes the row on every return to the screen, and onActivityResult
 * refreshes it after binding. Logout is a confirmed POST to /user/stealth/notify. Its success in
 * onSuccess, or error code FA601 in onError, clears the local session, opens PasswordLoginActivity
 * and finishes this screen.
 */
package com.quatavio.game.yuewan.module.setting

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.module.login.ThreeLoginActivity
import com.quatavio.game.yuewan.module.user.BindPhoneActivity
import com.quatavio.game.yuewan.module.user.RevisePwdActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.GlideCacheUtil
import com.quatavio.game.yuewan.util.Utils
import com.quatavio.game.yuewan.web.WebActivity
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.dialog.DialogFactory

class SettingsActivity : HttpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        initView()
        initListener()
    }

    private fun initView() {
        title_view.setText(getString(R.string.setting))
        // Shows the current image cache size as the row subtitle; mContext must be non-null here
        // or the !! throws.
        findViewById<TitleView>(R.id.setting_clear_cache_tv).getSubTitleText()?.setText(GlideCacheUtil.getInstance.getCacheSize(mContext!!))
        setPhone()
    }

    private fun setPhone(){
        // userVoResp may be null, which gives a null phone; TextUtils.isEmpty treats that as
        // empty, so the row is left unchanged and the !! below cannot fail.
        var phone = CacheManager.cacheInstance.userVoResp?.mobile
        if (!TextUtils.isEmpty(phone)) {
            findViewById<TitleView>(R.id.setting_phone_tv).getSubTitleText()?.setText(Utils.hidePhone(phone!!))
            findViewById<TitleView>(R.id.setting_phone_tv).setRightDrawable(false)
        }
    }

    fun initListener() {
        findViewById<TitleView>(R.id.setting_phone_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.setting_pwd_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.setting_clear_cache_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.setting_agreement_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_login_out_bt).setOnClickListener(this)
        findViewById<TitleView>(R.id.setting_about_mo_wan_tv).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.setting_phone_tv -> {
                // Only users with no mobile in the cached profile are sent to binding; for a bound
                // user this click does nothing.
                var mobile = CacheManager.cacheInstance.userVoResp?.mobile
                if (TextUtils.isEmpty(mobile)) {
                    // onActivityResult checks for request code 100 together with result code 200,
                    // not Activity.RESULT_OK (-1), so the binding screen must return exactly 200
                    // for the row to refresh.
                    startActivityForResult(Intent(this, BindPhoneActivity::class.java), 100)
                }
            }
            //修改密码
            R.id.setting_pwd_tv -> {
                startActivity(Intent(this, RevisePwdActivity::class.java))
            }
            //清除缓存
            R.id.setting_clear_cache_tv -> {
                AlertDialog.Builder(this)
                        .setMessage("确定清除缓存？")
                        .setPositiveButton("确定") { dialog, which ->
                            GlideCacheUtil.getInstance.clearAllCache(mContext!!)
                            dialog.dismiss()
                            // Reads the size again after clearAllCache so the subtitle shows the
                            // emptied cache.
                            findViewById<TitleView>(R.id.setting_clear_cache_tv).getSubTitleText()?.setText(GlideCacheUtil.getInstance.getCacheSize(mContext!!))
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }.create().show()
            }
            R.id.setting_agreement_tv -> {
                var intent  = Intent(this, WebActivity::class.java)
                intent.putExtra("name",getString(R.string.web_view_agreement))
                intent.putExtra("url","https://share.app.example/#/userAgreement")
                startActivity(intent)
            }
            //注销陪玩
            R.id.setting_login_out_bt -> {
                backDialog()
            }
            R.id.setting_about_mo_wan_tv->{
                startActivity(Intent(this,AboutMoWanActivity::class.java))
            }
        }
    }

    fun backDialog() {
        val message = getString(R.string.user_logout_tip)
        DialogFactory.showNormalDialog(this, null, message, object : DialogFactory.OnConfirmClickListener {
            override fun onClick() {
                // Sends stealth=0. onSuccess matches the reply by this same path string, so the
                // two must change together.
                onPost("/user/stealth/notify", mapOf("stealth" to "0"))
            }
        }).show()
    }

    override fun onStart() {
        super.onStart()
        // A value from getUserPhone takes priority over getBindMoblie. Either one disables the row
        // so it stops taking clicks. Because onStart runs after onCreate, this text replaces the
        // hidePhone text that setPhone wrote.
        if (!TextUtils.isEmpty(CacheManager.cacheInstance.getUserPhone())) {
            findViewById<TitleView>(R.id.setting_phone_tv).isEnabled = false
            findViewById<TitleView>(R.id.setting_phone_tv).getSubTitleText()?.setText(CacheManager.cacheInstance.getUserPhone())
        } else if (!TextUtils.isEmpty(CacheManager.cacheInstance.getBindMoblie())) {
            findViewById<TitleView>(R.id.setting_phone_tv).isEnabled = false
            findViewById<TitleView>(R.id.setting_phone_tv).getSubTitleText()?.setText(CacheManager.cacheInstance.getBindMoblie())
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "/user/stealth/notify" -> {
                // Resets the token first; the FA601 path in onError skips this step and calls only
                // logout.
                CacheManager.cacheInstance.setToken("")
                CacheManager.cacheInstance.logout()
                startActivity(Intent(this, PasswordLoginActivity::class.java))
                // The Tencent session is ended only when the shared ThreeLoginActivity.mTencent
                // instance exists.
                if (ThreeLoginActivity.mTencent != null) {
                    ThreeLoginActivity.mTencent!!.logout(this)
                }
                showToast(R.string.logout_success)
                finish()
            }
        }
    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        // Only FA601 is handled; any other error code just dismisses the loading indicator and
        // leaves the user on this screen.
        dismissLoading()
        when (errorCode) {
            "FA601" -> {
                CacheManager.cacheInstance.logout()
                startActivity(Intent(this, PasswordLoginActivity::class.java))
                if (ThreeLoginActivity.mTencent != null) {
                    ThreeLoginActivity.mTencent!!.logout(this)
                }
                showToast(R.string.logout_success)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the phone binding screen started from onClick
        if (requestCode == 100 && resultCode == 200) {
            setPhone()
        }
    }
}
