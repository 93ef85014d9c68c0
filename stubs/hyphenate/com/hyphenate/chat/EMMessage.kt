// Working replacement of the Hyphenate IM SDK for one device: a chat message with its attributes.
package com.hyphenate.chat

import com.hyphenate.EMCallBack
import com.hyphenate.EMError
import com.hyphenate.exceptions.HyphenateException
import java.util.UUID

class EMMessage private constructor(val type: Type, private val msgDirect: Direct, var body: EMMessageBody) {

    /**
     * Only text messages exist in this stub; the SDK's other types, such as image, voice, file and
     * command messages, are absent.
     */
    enum class Type { TXT }

    enum class Direct { SEND, RECEIVE }

    enum class Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    var msgId: String = UUID.randomUUID().toString()
    var msgTime: Long = System.currentTimeMillis()
    var from: String = ""
    var to: String = ""
    var status: Status = Status.CREATE
    var isUnread: Boolean = false
    internal var callback: EMCallBack? = null
    private val attributes = HashMap<String, Any?>()

    fun direct(): Direct = msgDirect

    fun setMessageStatusCallback(callback: EMCallBack?) {
        this.callback = callback
    }

    fun setAttribute(key: String, value: String?) {
        attributes[key] = value
    }

    fun setAttribute(key: String, value: Int) {
        attributes[key] = value
    }

    fun setAttribute(key: String, value: Boolean) {
        attributes[key] = value
    }

    fun getStringAttribute(key: String, defaultValue: String): String =
        attributes[key] as? String ?: defaultValue

    fun getStringAttribute(key: String): String =
        attributes[key] as? String ?: throw missing(key)

    fun getIntAttribute(key: String, defaultValue: Int): Int = attributes[key] as? Int ?: defaultValue

    fun getIntAttribute(key: String): Int = attributes[key] as? Int ?: throw missing(key)

    fun getBooleanAttribute(key: String, defaultValue: Boolean): Boolean =
        attributes[key] as? Boolean ?: defaultValue

    fun getBooleanAttribute(key: String): Boolean = attributes[key] as? Boolean ?: throw missing(key)

    private fun missing(key: String) = HyphenateException(EMError.GENERAL_ERROR, "attribute $key not found")

    /**
     * 收件人那边的一份: 同一 msgId, 未读.
     */
    internal fun receivedCopy(): EMMessage = EMMessage(type, Direct.RECEIVE, body).also {
        it.msgId = msgId
        it.msgTime = msgTime
        it.from = from
        it.to = to
        it.status = Status.SUCCESS
        it.isUnread = true
        it.attributes.putAll(attributes)
    }

    companion object {
        @JvmStatic
        fun createTxtSendMessage(content: String?, username: String?): EMMessage =
            EMMessage(Type.TXT, Direct.SEND, EMTextMessageBody(content ?: "")).also {
                it.from = EMClient.getInstance().currentUser ?: ""
                it.to = username ?: ""
            }
    }
}
