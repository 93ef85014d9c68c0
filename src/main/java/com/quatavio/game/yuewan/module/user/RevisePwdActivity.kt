/*
 * Lets the user change their password. When save is tapped, it reads the text from pwd_edt as pwd
 * and from pwd_current_edt as newPwd. Both must be non-empty and newPwd must pass
 * Utils.registerPwdPatten, and only then is the pair posted to user/updatePwd. A successful reply
 * shows a toast and closes the screen.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.util.Utils

class RevisePwdActivity : HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revise_pwd)
        initListener()
    }

    fun initListener() {
        // The activity itself is the listener, and taps are handled in the onClick override below.
        findViewById<TextView>(R.id.pwd_save).setOnClickListener(this)
    }

    var pwd: String = ""
    var newPwd: String = ""
    private fun updatePwd() {
        onPost("user/updatePwd", mapOf("newPwd" to newPwd, "pwd" to pwd))
    }

    /**
     * Checks run in order and stop at the first failure with its own toast, so an empty current
     * password is reported before any problem with the new one.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.pwd_save -> {
                pwd = findViewById<EditText>(R.id.pwd_edt).text.toString()
                newPwd = findViewById<EditText>(R.id.pwd_current_edt).text.toString()
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.pwd_hint))
                    return
                }
                if (TextUtils.isEmpty(newPwd)) {
                    showToast(getString(R.string.pwd_new_hint))
                    return
                }
                if (!Utils.registerPwdPatten(newPwd)) {
                    showToast(R.string.please_pwd_hint)
                    return
                }
                updatePwd()
            }
        }
    }

    /**
     * Only the user/updatePwd reply closes the screen. Any other url falls through to the base
     * handling alone.
     */
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/updatePwd" -> {
                showToast("修改密码成功")
                finish()
            }
        }
    }
}
