/*
 * Shows a one-to-one chat with the peer whose id comes in the userId argument, reading messages
 * from the Hyphenate conversation and sending the text typed in the input. Setup happens in
 * onViewCreated. The message listener is attached in onResume and detached in onPause. A resume, a
 * send, or an incoming message from the peer reloads the whole list through refreshMessages.
 * MessageAdapter renders messageList and picks, from each message's extension type, a centred tip
 * line, an order or red-envelope bubble, or a plain sent or received bubble.
 */
package com.quatavio.game.yuewan.easeui.ui

import android.Manifest
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.easeui.utils.EaseCommonUtils
import com.quatavio.game.yuewan.util.ActivityJumper
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.CacheUtils
import com.quatavio.game.yuewan.util.EaseMessageUtils
import com.quatavio.game.yuewan.util.GlideUtils
import java.util.Date

/**
 * 单聊页面：参数 userId 为对方账号，消息取自环信会话，新消息经 EMMessageListener 到达
 */
open class EaseChatFragment : Fragment(), EMMessageListener {
    companion object {
        /** 录制视频所需权限 */
        @JvmField
        val PERMISSIONS_CAMERA = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /** 两条消息相隔超过5分钟才显示时间 */
        private const val TIME_GAP = 5 * 60 * 1000L
    }

    /**
     * Empty until onViewCreated reads the argument; subclasses use it as the send target.
     */
    protected var toChatUsername: String = ""
    protected var conversation: EMConversation? = null
    /**
     * Snapshot of the conversation's messages. refreshMessages replaces it wholesale, and the
     * adapter reads it directly.
     */
    private val messageList = ArrayList<EMMessage>()
    /**
     * Set in onViewCreated, which the fragment lifecycle runs before the onResume call that first
     * uses it.
     */
    private lateinit var listView: RecyclerView
    private lateinit var inputView: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing userId argument yields an empty id.
        toChatUsername = arguments?.getString("userId") ?: ""
        // The third argument true creates the conversation when none exists, so a first chat with
        // a peer still has one.
        conversation = EMClient.getInstance().chatManager()
            .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true)

        view.findViewById<TextView>(R.id.action_bar_left).setOnClickListener { onBackPressed() }
        // Falls back to the raw id when no nickname is cached for the peer.
        val nickName = CacheUtils.getNickName(toChatUsername)
        view.findViewById<TextView>(R.id.action_bar_title).text =
            if (nickName.isEmpty()) toChatUsername else nickName

        listView = view.findViewById(R.id.ease_chat_list)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = MessageAdapter()
        inputView = view.findViewById(R.id.ease_chat_input)
        view.findViewById<View>(R.id.ease_chat_send).setOnClickListener {
            val text = inputView.text.toString().trim()
            // Blank input sends nothing.
            if (text.isEmpty()) return@setOnClickListener
            // 免费条数用完且未认证/未付费时不能再发
            if (!CacheUtils.isSend(toChatUsername)) {
                Toast.makeText(context, R.string.ease_send_limit, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername))
            inputView.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment listens only while resumed. Messages that arrive while it is paused are
        // picked up by the refreshMessages call that follows.
        EMClient.getInstance().chatManager().addMessageListener(this)
        refreshMessages()
    }

    override fun onPause() {
        super.onPause()
        EMClient.getInstance().chatManager().removeMessageListener(this)
    }

    /**
     * 带上自己的头像和昵称发送，然后从会话重新读取
     */
    protected fun sendMessage(message: EMMessage) {
        EaseMessageUtils.sendTxtmsg(message)
        refreshMessages()
    }

    /**
     * 列表显示会话里的全部消息，并标记为已读
     */
    protected fun refreshMessages() {
        // Does nothing when no conversation was obtained.
        val conversation = conversation ?: return
        messageList.clear()
        messageList.addAll(conversation.allMessages)
        // Marking messages read here clears the unread count that the conversation list shows.
        conversation.markAllMessagesAsRead()
        listView.adapter?.notifyDataSetChanged()
        // Scrolls to the newest message. The step is skipped on an empty list, which would give
        // position -1.
        if (messageList.isNotEmpty()) listView.scrollToPosition(messageList.size - 1)
    }

    /**
     * Open so subclasses can change what the title bar's left button does; the default closes the
     * host activity.
     */
    open fun onBackPressed() {
        activity?.finish()
    }

    /**
     * Any message from the peer in the batch triggers one full reload, not an insert of just that
     * message.
     */
    override fun onMessageReceived(messages: List<EMMessage>) {
        // Only messages from this peer concern this page; posted so every listener has run first.
        if (messages.any { it.from == toChatUsername }) {
            listView.post { refreshMessages() }
        }
    }

    /**
     * These callbacks are left empty, so reads, deliveries, recalls and changes do not redraw the
     * list.
     */
    override fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    override fun onMessageRead(messages: List<EMMessage>) {
    }

    override fun onMessageDelivered(messages: List<EMMessage>) {
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
    }

    override fun onMessageChanged(emMessage: EMMessage, change: Any) {
    }

    /**
     * Rows are recycled, so every bind sets the visibility of the tip, content and both avatars.
     */
    private inner class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.ease_row_time)
        val tip: TextView = view.findViewById(R.id.ease_row_tip)
        val content: LinearLayout = view.findViewById(R.id.ease_row_content)
        val avatarLeft: ImageView = view.findViewById(R.id.ease_row_avatar_left)
        val bubble: TextView = view.findViewById(R.id.ease_row_bubble)
        val avatarRight: ImageView = view.findViewById(R.id.ease_row_avatar_right)
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        override fun getItemCount(): Int = messageList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            return MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.ease_row_message, parent, false))
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messageList[position]
            // Position 0 always shows its time. Position 3 shows it only if more than five minutes
            // passed since position 2.
            val showTime = position == 0 || message.msgTime - messageList[position - 1].msgTime > TIME_GAP
            holder.time.visibility = if (showTime) View.VISIBLE else View.GONE
            // The text is set even when the time is hidden, so a recycled row is correct once it
            // becomes visible.
            holder.time.text = DateUtils.getTimestampString(Date(message.msgTime))

            val extType = EaseCommonUtils.getExtType(message)
            // A safety tip is a centred line with no bubble.
            if (extType == EaseCommonUtils.TYPE_SAFE_TIP) {
                holder.tip.visibility = View.VISIBLE
                holder.tip.text = EaseCommonUtils.getText(message)
                holder.content.visibility = View.GONE
                // Returns before the avatar steps, so a tip row gets no avatar and no click
                // handler.
                return
            }
            holder.tip.visibility = View.GONE
            holder.content.visibility = View.VISIBLE

            val isSend = message.direct() == EMMessage.Direct.SEND
            // A sent message aligns to END with the right avatar; a received one aligns to START
            // with the left avatar.
            holder.content.gravity = if (isSend) Gravity.END else Gravity.START
            holder.avatarLeft.visibility = if (isSend) View.GONE else View.VISIBLE
            holder.avatarRight.visibility = if (isSend) View.VISIBLE else View.GONE
            // The amount or price string from the extension, empty when absent.
            val value = message.getStringAttribute(EaseCommonUtils.EXT_VALUE, "")
            when (extType) {
                // Order: a red bubble formatted with the value and the order id.
                EaseCommonUtils.TYPE_ORDER -> {
                    holder.bubble.setBackgroundResource(R.drawable.ease_bubble_red)
                    holder.bubble.text = getString(
                        R.string.ease_order_msg, value,
                        message.getStringAttribute(EaseCommonUtils.EXT_ORDER_ID, "")
                    )
                }
                // Red envelope: a red bubble with the amount, the same in both directions.
                EaseCommonUtils.TYPE_RED -> {
                    holder.bubble.setBackgroundResource(R.drawable.ease_bubble_red)
                    holder.bubble.text = getString(R.string.ease_red_msg, value)
                }
                else -> {
                    holder.bubble.setBackgroundResource(
                        if (isSend) R.drawable.ease_bubble_send else R.drawable.ease_bubble_receive
                    )
                    // For a non-text body the bubble is empty, because getText returns "" for it.
                    holder.bubble.text = EaseCommonUtils.getText(message)
                }
            }

            if (isSend) {
                // Your own avatar comes from the cached profile, not from the message.
                GlideUtils.getUserCircleImage(holder.itemView.context, CacheManager.cacheInstance.userVoResp?.avatar, holder.avatarRight)
            } else {
                // The sender's avatar travels with the message; the cached record is the fallback.
                val avatar = message.getStringAttribute("avatar", "")
                GlideUtils.getUserCircleImage(
                    holder.itemView.context,
                    if (avatar.isEmpty()) CacheUtils.getAvatar(message.from) else avatar,
                    holder.avatarLeft
                )
                // ChatActivity closes on the detail page's "del_friend" result (request 10002).
                holder.avatarLeft.setOnClickListener {
                    // The listener is set on every bind, so a recycled row opens the current
                    // sender.
                    ActivityJumper.toUserDetailActivity(activity, message.from)
                }
            }
        }
    }
}
