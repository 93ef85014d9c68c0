// Working replacement of the Hyphenate IM SDK for one device: the client, its login state and connection listeners.
package com.hyphenate.chat

import android.content.Context
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import java.util.concurrent.CopyOnWriteArrayList

class EMClient private constructor() {

    var currentUser: String? = null
        private set

    val isLoggedInBefore: Boolean
        get() = currentUser != null

    private val chatManager = EMChatManager(this)
    private val connectionListeners = CopyOnWriteArrayList<EMConnectionListener>()

    /**
     * 本机的内存存储无需设置.
     */
    fun init(context: Context, options: EMOptions?) {
    }

    fun chatManager(): EMChatManager = chatManager

    /**
     * 没有服务器, 不校验密码; 回调在调用线程上执行.
     */
    fun login(userName: String, password: String, callback: EMCallBack) {
        if (userName.isEmpty()) {
            callback.onError(EMError.INVALID_USER_NAME, "empty user name")
            return
        }
        currentUser = userName
        connectionListeners.forEach { it.onConnected() }
        callback.onSuccess()
    }

    /**
     * unbindToken is ignored, no connection listener is told, and the callback runs at once on the
     * calling thread, whereas the SDK logs out in the background.
     */
    fun logout(unbindToken: Boolean, callback: EMCallBack? = null) {
        currentUser = null
        callback?.onSuccess()
    }

    fun addConnectionListener(listener: EMConnectionListener) {
        connectionListeners.addIfAbsent(listener)
    }

    fun removeConnectionListener(listener: EMConnectionListener) {
        connectionListeners.remove(listener)
    }

    companion object {
        private val instance = EMClient()

        @JvmStatic
        fun getInstance(): EMClient = instance
    }
}
