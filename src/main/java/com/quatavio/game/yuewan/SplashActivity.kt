/*
 * Launch screen that shows a full-screen splash and clears saved login keys when the installed
 * version name differs from the stored one. After 500 ms it opens login, profile completion or
 * home, depending on cached state. Any extras the splash was started with are passed on to the
 * chosen screen, and the pending jump is cancelled if the splash is destroyed first.
 */
package com.quatavio.game.yuewan

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager

import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.module.user.SexChooseActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.SPUtils
import com.quatavio.game.yuewan.util.SystemUtil
import com.quatavio.game.yuewan.util.UpdateUtil

class SplashActivity : HttpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UpdateUtil.isShowDialog = false
        // Android requires requestWindowFeature to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            decorView.fitsSystemWindows = true
        }
        showActionBar(false)
        checkUpdateVerLogin()
        handler.postDelayed(runnable, 500)
    }
    fun checkUpdateVerLogin(){
        var version = SystemUtil.getVersionName(this@SplashActivity)
        // For example, after an upgrade the stored name is still the old one, so the token key is
        // removed and the new name is stored; this happens once for each version change.
        if(version!=SPUtils.getString("app_ver_name")){
            SPUtils.removeKey("app_ver_name")
            SPUtils.removeKey("token")
            SPUtils.putValue("app_ver_name",version)
        }

    }

    private val handler = Handler()
    private val runnable = Runnable {
        var bundle = intent.getExtras()
        var target:Intent
        // An empty token is checked before replenishInfo, so a user without a token goes to login
        // even when replenishInfo is set.
        if(TextUtils.isEmpty(CacheManager.getCacheInstance().getToken())){
            target = Intent(this@SplashActivity,PasswordLoginActivity::class.java)
        }else if(CacheManager.getCacheInstance().replenishInfo){
            target = Intent(this@SplashActivity,SexChooseActivity::class.java)
        }else{
            target = Intent(this@SplashActivity,HomeActivity::class.java)
        }
        if (bundle != null){
            target.putExtras(bundle)
        }
        startActivity(target)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the delayed jump if the splash is closed within 500 ms, so no other screen
        // opens after it.
        handler.removeCallbacks(runnable)
    }
}
