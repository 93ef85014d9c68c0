/*
 * A ListView that shows conversations through an inner BaseAdapter over its own copy of the list.
 * init replaces the copy, then installs the adapter on the first call or tells it the data
 * changed. getView fills each row from the peer's cached nickname and avatar, the last message's
 * digest and time, and the unread count.
 */
package com.quatavio.game.yuewan.easeui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.chat.EMConversation
import com.hyphenate.util.DateUtils
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.easeui.utils.EaseCommonUtils
import com.quatavio.game.yuewan.util.CacheUtils
import com.quatavio.game.yuewan.util.GlideUtils
import java.util.Date

/**
 * 会话列表：对方头像昵称（取自以对方 id 为键的缓存）、最后一条消息、时间和未读数
 */
class EaseConversationList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    private val conversationList = ArrayList<EMConversation>()
    private val conversationAdapter = ConversationAdapter()

    /**
     * The list keeps its own copy, so the caller may reuse the list it passed.
     */
    fun init(conversationList: List<EMConversation>) {
        this.conversationList.clear()
        this.conversationList.addAll(conversationList)
        // Only the first call installs the adapter; later calls just notify it.
        if (adapter == null) {
            adapter = conversationAdapter
        } else {
            conversationAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A typed accessor for click handlers; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): EMConversation = conversationList[position]

    private inner class ConversationAdapter : BaseAdapter() {
        override fun getCount(): Int = conversationList.size

        override fun getItem(position: Int): Any = conversationList[position]

        /**
         * The position doubles as the id, so ids change when init reorders the list.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row; every field is set below, so no stale value remains.
            val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.ease_row_conversation, parent, false)
            val conversation = conversationList[position]
            val userId = conversation.conversationId()
            // A stored record without nick_name reads as "", so the id is shown instead.
            val nickName = CacheUtils.getNickName(userId)
            view.findViewById<TextView>(R.id.ease_conversation_name).text =
                if (nickName.isEmpty()) userId else nickName
            GlideUtils.getUserCircleImage(context, CacheUtils.getAvatar(userId), view.findViewById<ImageView>(R.id.ease_conversation_avatar))

            // Each row uses the conversation's last message without a null check.
            val lastMessage = conversation.lastMessage
            view.findViewById<TextView>(R.id.ease_conversation_message).text =
                EaseCommonUtils.getMessageDigest(lastMessage, context)
            view.findViewById<TextView>(R.id.ease_conversation_time).text =
                DateUtils.getTimestampString(Date(lastMessage.msgTime))

            val unreadView = view.findViewById<TextView>(R.id.ease_conversation_unread)
            val unread = conversation.unreadMsgCount
            // Zero hides the badge. The text is still set, so a recycled row never keeps an old
            // count.
            unreadView.visibility = if (unread > 0) View.VISIBLE else View.GONE
            unreadView.text = unread.toString()
            return view
        }
    }
}
