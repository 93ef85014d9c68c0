// Working replacement of the Hyphenate IM SDK for one device: a conversation with one peer, its messages in order.
package com.hyphenate.chat

class EMConversation internal constructor(private val id: String, val type: EMConversationType) {

    enum class EMConversationType { Chat, GroupChat, ChatRoom }

    private val messages = ArrayList<EMMessage>()

    fun conversationId(): String = id

    val allMessages: List<EMMessage>
        get() = synchronized(messages) { ArrayList(messages) }

    /**
     * 只对有消息的会话读取.
     */
    val lastMessage: EMMessage
        get() = synchronized(messages) { messages.last() }

    val unreadMsgCount: Int
        get() = synchronized(messages) { messages.count { it.isUnread } }

    fun markAllMessagesAsRead() {
        synchronized(messages) { messages.forEach { it.isUnread = false } }
    }

    /**
     * 已有同一 msgId 的消息时不再追加.
     */
    fun appendMessage(message: EMMessage): Boolean = synchronized(messages) {
        if (messages.any { it.msgId == message.msgId }) false else messages.add(message)
    }
}
