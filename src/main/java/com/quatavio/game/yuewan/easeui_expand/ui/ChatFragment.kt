/*
 * Adds a red-envelope button to the chat page. The button opens SendRedActivity with the peer id.
 * On an OK result, the fragment builds a text message tagged as a red envelope, with the amount
 * and the envelope id as attributes. It sends the message through the base sendMessage, so the
 * list redraws.
 */
package com.quatavio.game.yuewan.easeui_expand.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hyphenate.chat.EMMessage
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.easeui.ui.EaseChatFragment
import com.quatavio.game.yuewan.easeui.utils.EaseCommonUtils
import com.quatavio.game.yuewan.module.chat.SendRedActivity

/**
 * 聊天页面，在 EaseChatFragment 之上加了发红包
 */
class ChatFragment : EaseChatFragment() {
    companion object {
        private const val REQUEST_CODE_SEND_RED = 10011
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val redView = view.findViewById<View>(R.id.ease_chat_red)
        redView.visibility = View.VISIBLE
        redView.setOnClickListener {
            val intent = Intent(activity, SendRedActivity::class.java)
            intent.putExtra("to", toChatUsername)
            startActivityForResult(intent, REQUEST_CODE_SEND_RED)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SendRedActivity returns the paid amount and the envelope id.
        if (requestCode == REQUEST_CODE_SEND_RED && resultCode == Activity.RESULT_OK && data != null) {
            // The body is the red-envelope label. The row and the digest read the TYPE_RED
            // attribute instead of the body.
            val message = EMMessage.createTxtSendMessage(getString(R.string.ease_red_envelope), toChatUsername)
            message.setAttribute(EaseCommonUtils.EXT_KEY, EaseCommonUtils.TYPE_RED)
            // A missing extra becomes an empty string rather than a null attribute.
            message.setAttribute(EaseCommonUtils.EXT_VALUE, data.getStringExtra("amount") ?: "")
            message.setAttribute(EaseCommonUtils.EXT_RED_ID, data.getStringExtra("redId") ?: "")
            sendMessage(message)
        }
    }
}
