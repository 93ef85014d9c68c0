/*
 * Presents the identity verification screen and makes its start button depend on runtime
 * permissions. Devices below API 23 get permissions at install time, so a click goes straight to
 * startDetectionActivity. Newer devices first request camera and external storage through
 * RxPermissions. The server reply comes back through HttpActivity's onSuccess callback, which
 * reports success and closes the screen.
 */
package com.quatavio.game.yuewan.module.setting

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.tbruyelle.rxpermissions2.RxPermissions
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.util.EnableStateUtil
import com.quatavio.game.yuewan.util.PermissionUtil

import kotlinx.android.synthetic.main.activity_identity_auth.*

class IdentityAuthActivity : HttpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_auth)
        initView()
        start_certification_bt.setOnClickListener {
            if(Build.VERSION.SDK_INT < 23) {
                startDetectionActivity()
            }else{
                RxPermissions(this@IdentityAuthActivity)
                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it) {
                                startDetectionActivity()
                            } else {
                                PermissionUtil.showMissingPermissionDialog(this@IdentityAuthActivity)
                            }
                        }
            }
        }
    }

    private fun startDetectionActivity(){

    }

    private fun initView() {
        title_view.setText(getString(R.string.identity_auth))
        EnableStateUtil.proxy(start_certification_bt, real_name_et, id_number_et)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        showToast("认证成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
