// Working replacement of the Hyphenate IM SDK for one device: the listener of incoming messages.
package com.hyphenate

import com.hyphenate.chat.EMMessage

interface EMMessageListener {
    // 收到的消息已存入本机会话
    fun onMessageReceived(messages: List<EMMessage>)

    fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    fun onMessageRead(messages: List<EMMessage>) {
    }

    fun onMessageDelivered(messages: List<EMMessage>) {
    }

    fun onMessageRecalled(messages: List<EMMessage>) {
    }

    fun onMessageChanged(emMessage: EMMessage, change: Any) {
    }
}
