package com.quatavio.game.yuewan.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * 手机号输入框：按 3-4-4 自动加空格，例如 138 1234 5678。取值时需去掉空格
 */
class ZpPhoneEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    private var formatting = false

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        // 11 位数字加 2 个空格
        filters = arrayOf(InputFilter.LengthFilter(13))
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                val digits = s.toString().filter { it.isDigit() }
                val formatted = StringBuilder()
                digits.forEachIndexed { index, c ->
                    if (index == 3 || index == 7) formatted.append(' ')
                    formatted.append(c)
                }
                if (formatted.toString() != s.toString()) {
                    // Keeps the cursor after the same number of digits as before.
                    val digitsBeforeCursor = s.subSequence(0, selectionEnd.coerceIn(0, s.length)).count { it.isDigit() }
                    formatting = true
                    s.replace(0, s.length, formatted)
                    formatting = false
                    var cursor = 0
                    var seen = 0
                    while (cursor < formatted.length && seen < digitsBeforeCursor) {
                        if (formatted[cursor].isDigit()) seen++
                        cursor++
                    }
                    setSelection(cursor)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }
}
