package com.quatavio.game.yuewan.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

object EnableStateUtil {

    /**
     * 所有输入框都有内容时按钮才可点击
     */
    fun proxy(button: View, vararg editTexts: EditText) {
        val check = {
            button.isEnabled = editTexts.all { it.text.toString().trim().isNotEmpty() }
        }
        editTexts.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    check()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        check()
    }
}
