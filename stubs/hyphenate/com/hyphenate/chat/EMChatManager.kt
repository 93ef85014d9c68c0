// Working replacement of the Hyphenate IM SDK for one device: the in-process store of every account's conversations, send and listeners.
package com.hyphenate.chat

import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import java.util.concurrent.CopyOnWriteArrayList

class EMChatManager internal constructor(private val client: EMClient) {

    // 账号 id -> (对方 id -> 会话); 没有服务器, 本机所有账号共用这一份
    private val stores = HashMap<String, MutableMap<String, EMConversation>>()
    private val messageListeners = CopyOnWriteArrayList<EMMessageListener>()

    private fun store(owner: String): MutableMap<String, EMConversation> =
        synchronized(stores) { stores.getOrPut(owner) { LinkedHashMap() } }

    private fun conversation(owner: String, peer: String): EMConversation {
        val store = store(owner)
        return synchronized(store) {
            store.getOrPut(peer) { EMConversation(peer, EMConversation.EMConversationType.Chat) }
        }
    }

    /**
     * 当前账号的会话, 以对方 id 为键; 遍历时请对它加锁.
     */
    val allConversations: Map<String, EMConversation>
        get() = store(client.currentUser ?: "")

    fun getConversation(id: String): EMConversation? {
        val store = store(client.currentUser ?: "")
        return synchronized(store) { store[id] }
    }

    /**
     * 不存在且 createIfNotExists 为 false 时, 返回一个不入库的空会话.
     */
    fun getConversation(
        id: String,
        type: EMConversation.EMConversationType,
        createIfNotExists: Boolean
    ): EMConversation {
        if (createIfNotExists) return conversation(client.currentUser ?: "", id)
        return getConversation(id) ?: EMConversation(id, type)
    }

    /**
     * deleteMessages is ignored here: the conversation and its messages are always dropped
     * together, whereas the SDK keeps the stored history when the flag is false.
     */
    fun deleteConversation(id: String, deleteMessages: Boolean): Boolean {
        val store = store(client.currentUser ?: "")
        return synchronized(store) { store.remove(id) != null }
    }

    /**
     * 存入发送方的会话, 再把收到的一份存入收件人在本机的会话; 收件人是当前账号时通知监听者.
     */
    fun sendMessage(message: EMMessage) {
        // Everything here runs on the calling thread before sendMessage returns, callback and
        // listeners included, whereas the SDK sends in the background and calls back later.
        val user = client.currentUser
        if (user == null || message.to.isEmpty()) {
            message.status = EMMessage.Status.FAIL
            if (user == null) message.callback?.onError(EMError.USER_NOT_LOGIN, "not logged in")
            else message.callback?.onError(EMError.INVALID_USER_NAME, "no receiver")
            return
        }
        message.from = user
        conversation(user, message.to).appendMessage(message)
        message.status = EMMessage.Status.SUCCESS
        val received = message.receivedCopy()
        conversation(message.to, user).appendMessage(received)
        message.callback?.onSuccess()
        if (message.to == client.currentUser) {
            messageListeners.forEach { it.onMessageReceived(listOf(received)) }
        }
    }

    fun addMessageListener(listener: EMMessageListener) {
        messageListeners.addIfAbsent(listener)
    }

    fun removeMessageListener(listener: EMMessageListener) {
        messageListeners.remove(listener)
    }
}
