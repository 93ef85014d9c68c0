package com.quatavio.game.yuewan.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.quatavio.game.yuewan.MoWanApp
import java.util.regex.Pattern

object Utils {

    /**
     * 密码规则：6-16 位字母或数字
     */
    fun registerPwdPatten(pwd: String): Boolean {
        return Pattern.compile("^[0-9A-Za-z]{6,16}\$").matcher(pwd).matches()
    }

    /**
     * 金额规则：不以 0 开头的整数，例如 100 通过，0100 与 1.5 不通过
     */
    fun zeroMatcher(amount: String): Boolean {
        return Pattern.compile("^[1-9][0-9]*\$").matcher(amount).matches()
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678；不足 11 位时原样返回
     */
    fun hidePhone(phone: String): CharSequence {
        if (phone.length < 11) {
            return phone
        }
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    /**
     * 复制到剪贴板
     */
    fun copyClipboard(text: String) {
        val manager = MoWanApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
