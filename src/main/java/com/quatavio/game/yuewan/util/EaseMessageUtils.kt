/*
 * Builds Hyphenate chat text messages that carry extension attributes and sends them through the
 * chat manager. Each sender tags its message with its own chatExtKey value and then hands it to
 * sendTxtmsg. sendTxtmsg adds the current user's avatar and nickname from CacheManager before
 * sending, so every message sent this way carries the sender's profile.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.quatavio.game.yuewan.R

class EaseMessageUtils {
    companion object {
        fun sendPayOrderSecureTipMsg(toChatUserName: String, context: Context) {
            val str = context.getString(R.string.tip_pay_order_secure)
            sendSecureTipMsg(toChatUserName, str)
        }

        fun sendSecureTipMsg(toChatUserName: String, text: String) {
            val message = EMMessage.createTxtSendMessage(text, toChatUserName)
            message.setAttribute("chatExtKey", "chatExtSafeTip")
            sendTxtmsg(message)
        }

        fun sendPayOrderMsg(toChatUserName: String, amount: String, orderId: String) {
            // The text body is the fixed "0", and the amount and order id travel as string
            // attributes under the chatExtOrder tag.
            val message = EMMessage.createTxtSendMessage("0", toChatUserName)
            message.setAttribute("chatExtKey", "chatExtOrder")
            message.setAttribute("chatExtValue", amount)
            message.setAttribute("chatOrderIDKey", orderId)
            sendTxtmsg(message)
        }

        fun sendTxtmsg(message: EMMessage) {
            //设置扩展属性
            message.setAttribute("avatar", CacheManager.cacheInstance.userVoResp?.avatar)
            message.setAttribute("nickName", CacheManager.cacheInstance.userVoResp?.nickname)
            EMClient.getInstance().chatManager().sendMessage(message)

        }
    }
}
