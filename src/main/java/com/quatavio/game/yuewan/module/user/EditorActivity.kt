/*
 * Edits either the nickname or the signature, chosen by whether the intent extra "personal_info"
 * is "nick_name" or "signature". initView shows only that field and its title. The right-hand
 * title button checks that the field is not blank. Any other value leaves both fields as the
 * layout defines them. A success with request code 0 closes the screen.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.widget.ClearEditText
import com.quatavio.game.yuewan.widget.CustomEditText

class EditorActivity : HttpActivity() {
    var value: String? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        getData()
        initView()
        listener()
    }

    private fun getData(){
        value = intent.getStringExtra("personal_info")
    }

    private fun listener(){
        getRight().setOnClickListener {
            // A value that is blank after trimming only shows a toast.
            if (!TextUtils.isEmpty(value) && value == "nick_name"){
                //如果是昵称
                val nickname = findViewById<ClearEditText>(R.id.nickname_et).text.toString()
                if (TextUtils.isEmpty(nickname.trim())){
                    showToast("昵称不能为空")
                }
            }else if (!TextUtils.isEmpty(value) && value == "signature"){
                //如果是个性签名
                val signature = findViewById<CustomEditText>(R.id.signature_et).text.toString()
                if (TextUtils.isEmpty(signature.trim())){
                    showToast("个性签名不能为空")
                }
            }
        }
    }

    private fun initView(){
        getRight().setTextColor(ContextCompat.getColor(this, R.color.color_207DF3))
        getRight().text = getString(R.string.save)
        if (!TextUtils.isEmpty(value) && value == "nick_name"){
            //如果是昵称
            title_view.text = getString(R.string.editor_nickname)
            val nickname = findViewById<ClearEditText>(R.id.nickname_et)
            nickname.visibility = View.VISIBLE
            // The cursor goes to the trimmed length, so "abc  " puts it after "c", before the
            // trailing spaces.
            nickname.setSelection(nickname.text.toString().trim().length)

        }else if (!TextUtils.isEmpty(value) && value == "signature"){
            //如果是个性签名
            title_view.text = getString(R.string.editor_signature)
            val signature_et= findViewById<CustomEditText>(R.id.signature_et)
            signature_et.visibility = View.VISIBLE
            signature_et.setStartNum(signature_et.text.toString().trim().length)
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int){
        super.onSuccess(url, any, reqCode)
        if (reqCode == 0){
            finish()
        }
    }

    companion object {
        /**
         * Readable from outside but settable only inside the companion; 0x11 is 17.
         */
        var RESULT_KEY = 0x11
            private set
        var RESULT_VALUE = "result_value"
            private set

    }
}
