/*
 * Names the extension attributes a message carries and the values of its extension type, and turns
 * a message into display text. getExtType reads the type attribute, and getText reads a text body.
 * getMessageDigest gives a fixed string for order and red-envelope messages and the body text
 * otherwise.
 */
package com.quatavio.game.yuewan.easeui.utils

import android.content.Context
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.quatavio.game.yuewan.R

/**
 * 消息扩展字段（见 EaseMessageUtils）和消息摘要
 */
object EaseCommonUtils {
    const val EXT_KEY = "chatExtKey"
    const val EXT_VALUE = "chatExtValue"
    const val EXT_ORDER_ID = "chatOrderIDKey"
    const val EXT_RED_ID = "chatRedIDKey"
    const val TYPE_SAFE_TIP = "chatExtSafeTip"
    const val TYPE_ORDER = "chatExtOrder"
    const val TYPE_RED = "chatExtRed"

    /**
     * A message without the attribute gives "", which matches no type constant.
     */
    fun getExtType(message: EMMessage): String = message.getStringAttribute(EXT_KEY, "")

    /**
     * A non-text body, or a text body with a null message, gives "".
     */
    fun getText(message: EMMessage): String = (message.body as? EMTextMessageBody)?.message ?: ""

    /**
     * 会话列表里显示的最后一条消息
     */
    fun getMessageDigest(message: EMMessage, context: Context): String {
        return when (getExtType(message)) {
            TYPE_ORDER -> context.getString(R.string.ease_digest_order)
            TYPE_RED -> context.getString(R.string.ease_red_envelope)
            else -> getText(message)
        }
    }
}
