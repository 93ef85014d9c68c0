/*
 * A fragment with two tabs, chosen by a radio group: one lists Hyphenate chat conversations and
 * the other shows three fixed system-notice rows filled from an HTTP overview request. refresh()
 * is the central routine. Resume, un-hiding, pull-to-refresh, tab changes, incoming chat messages
 * and the login flag setter all call it, and it picks the panel by which radio button is checked.
 * The conversation tab rebuilds conversationList from the chat manager, newest first. The notice
 * tab calls onForm, and its answers are handled in onSuccess, matched by the same url strings.
 * Listeners added in onViewCreated are removed in onDestroy.
 */
package com.quatavio.game.yuewan.home.page3

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.easeui.widget.EaseConversationList
import com.quatavio.game.yuewan.http.resp.MsgSysResp
import com.quatavio.game.yuewan.module.message.MessageIncomeActivity
import com.quatavio.game.yuewan.module.message.MessageSysActivity
import com.quatavio.game.yuewan.module.user.MyAttentionActivity
import com.quatavio.game.yuewan.util.ActivityJumper
import com.quatavio.game.yuewan.util.SPUtils
import com.quatavio.game.yuewan.widget.SwipeLayout
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * The fragment is its own radio-group, chat-message and pull-to-refresh listener, so all three
 * kinds of event lead to refresh().
 */
class HomePage3Fragment : HttpFragment(), RadioGroup.OnCheckedChangeListener, EMMessageListener,
    OnRefreshLoadMoreListener {

    /**
     * Set by connectionListener when the connection drops for one of the listed account reasons.
     * It is saved in onSaveInstanceState and stops onHiddenChanged from refreshing.
     */
    private var isConflict: Boolean = false
    /**
     * Setting true while the fragment is visible triggers an immediate refresh. Setting false, or
     * setting true while not visible, only stores the value.
     */
    var isEMClientLogin: Boolean = false
        set(value) {
            field = value
            if (value && isVisible) {
                refresh()
            }
        }

    /**
     * This same list instance is handed to EaseConversationList.init, so a position from the list
     * widget indexes into it. refresh() clears and refills it in place rather than replacing it.
     */
    private var conversationList: MutableList<EMConversation> = mutableListOf()

    /**
     * Filled in onCreate from the arguments bundle that newInstance builds.
     */
    private var param1: String? = null
    private var param2: String? = null

    private var connectionListener = object : EMConnectionListener {
        override fun onConnected() {
        }

        // Only the five codes below set the flag. Any other disconnect code, such as a plain
        // network loss, leaves it unchanged.
        override fun onDisconnected(error: Int) {
            when (error) {
                EMError.USER_REMOVED,
                EMError.USER_LOGIN_ANOTHER_DEVICE,
                EMError.SERVER_SERVICE_RESTRICTED,
                EMError.USER_KICKED_BY_CHANGE_PASSWORD,
                EMError.USER_KICKED_BY_OTHER_DEVICE -> {
                    isConflict = true
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }



    /**
     * checkedId is not needed, because refresh() reads the checked button itself to pick the
     * panel.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The base call comes first, as the fragment manager requires it; after a restore that
        // saved a conflict, nothing more runs here.
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.getBoolean(
                "isConflict",
                false
            )
        ) {
            return
        }
    }

    /**
     * The key is written only when true. A missing key reads as false through the default used in
     * onActivityCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isConflict) {
            outState.putBoolean("isConflict", true)
        }
    }


    /**
     * The refresh indicator is closed at once rather than after loading, because the conversation
     * reload finishes in the same call and the notice request answers later in onSuccess.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh()
        refresh()
    }

    /**
     * Load-more is switched off in onViewCreated, so this runs only if it is enabled again. It
     * marks the list as having no more data, then reloads.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMoreWithNoMoreData()
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RadioGroup>(R.id.home_page3_rg)
            .setOnCheckedChangeListener(this)
        val radioButton: RadioButton = requireView().findViewById(R.id.home_page3_rb1)
        // The group listener is already attached, so checking the first button can fire
        // onCheckedChanged as well. refresh() may then run twice, with the conversation tab as the
        // starting tab.
        radioButton.isChecked = true
        refresh()

        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnRefreshLoadMoreListener(this)
        // Everything is shown in one page, so only pull-to-refresh stays active.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)

        // Each of the three fixed notice rows passes its own type (1, 2, 3) to showDeleteDialog.
        // These are the same numbers onSuccess matches against resp.type and the clean request
        // code.
        val childView1: View = requireView().findViewById(R.id.home_page3_child2_item1)
        childView1.findViewById<ImageView>(R.id.item_msg_icon)
            .setBackgroundResource(R.drawable.xx_icon_xx)
        childView1.setOnClickListener {
            startActivity(Intent(childView1.context, MessageIncomeActivity::class.java))
        }
        // The lambda returns showDeleteDialog's true, which consumes the long press so no click
        // follows it.
        childView1.setOnLongClickListener {
            showDeleteDialog(type = 1)
        }
        val childView2: View = requireView().findViewById(R.id.home_page3_child2_item2)
        childView2.findViewById<ImageView>(R.id.item_msg_icon)
            .setBackgroundResource(R.drawable.xx_icon_mw)
        val childView2Title: TextView = childView2.findViewById(R.id.item_msg_title)
        // The first row keeps the title from its layout; only the second and third set one in
        // code.
        childView2Title.text = "陌玩通知"
        childView2.setOnClickListener {
            startActivity(Intent(childView2.context, MessageSysActivity::class.java))
        }
        childView2.setOnLongClickListener {
            showDeleteDialog(type = 2)
        }

        val childView3: View = requireView().findViewById(R.id.home_page3_child2_item3)
        childView3.findViewById<ImageView>(R.id.item_msg_icon)
            .setBackgroundResource(R.drawable.xx_icon_fc)
        childView3.findViewById<TextView>(R.id.item_msg_title).text = "关注提醒"
        childView3.setOnClickListener {
            startActivity(
                Intent(
                    childView3.context,
                    MyAttentionActivity::class.java
                ).putExtra("fromMsg", true)
            )
        }
        childView3.setOnLongClickListener {
            showDeleteDialog(type = 3)
        }
        // Paired with removeConnectionListener in onDestroy.
        EMClient.getInstance().addConnectionListener(connectionListener)
        requireView().findViewById<EaseConversationList>(R.id.ease_conversation_list)
            .setOnItemClickListener { _, _, position, _ ->
                val conversationId: String =
                    requireView().findViewById<EaseConversationList>(R.id.ease_conversation_list)
                        .getItem(position).conversationId()
                // Opening a conversation whose id equals the logged-in user shows a toast instead
                // of the chat screen.
                if (conversationId == EMClient.getInstance().currentUser) Toast.makeText(
                    activity,
                    R.string.Cant_chat_with_yourself,
                    Toast.LENGTH_SHORT
                ).show() else {
                    ActivityJumper.toChatActivity(context, conversationId)
                }
            }
        // The dialog helper returns true, so the long press is consumed.
        requireView().findViewById<EaseConversationList>(R.id.ease_conversation_list)
            .setOnItemLongClickListener { _, _, position, _ ->
                return@setOnItemLongClickListener showMsgDeleteDialog(position)
            }

        // Incoming chat messages arrive in onMessageReceived, which ends with refresh(). The
        // listener is removed in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(this)
    }

    /**
     * The conversation is read from conversationList (the list last passed to
     * EaseConversationList.init) at the long press, so a refresh while the dialog is open does not
     * change which one is deleted. Returning true consumes the long press.
     */
    private fun showMsgDeleteDialog(position: Int): Boolean {
        // The position comes from the widget's item index and is used directly on
        // conversationList, which holds the items in the same order that init received them.
        val conversation: EMConversation = conversationList[position]
        var dialog: AlertDialog? = AlertDialog.Builder(context!!).create()
        val view: View = LayoutInflater.from(context!!).inflate(
            R.layout.dialog_msg_delete,
            null
        )
        dialog!!.setView(view)
        dialog.show()
        val window: Window = dialog.getWindow()!!
        val params: WindowManager.LayoutParams = window.getAttributes()
        // Width and gravity are applied after show(), once the dialog's window exists.
        params.width = resources.getDimensionPixelOffset(R.dimen.dp_300)
        params.gravity = Gravity.CENTER
        dialog.getWindow()!!.setAttributes(params)

        view.findViewById<TextView>(R.id.dialog_msg_delete).setOnClickListener {
            EMClient.getInstance().chatManager()
                .deleteConversation(conversation.conversationId(), false)
            dialog.dismiss()
            refresh()
        }
        return true
    }

    /**
     * The row type is sent both as the "type" form field and as the request code, so the clean
     * branch of onSuccess knows which swipe row to hide. The row is hidden only when that request
     * succeeds; this method does not call refresh().
     */
    private fun showDeleteDialog(type: Int): Boolean {
        var dialog: AlertDialog? = AlertDialog.Builder(context!!).create()
        val view: View = LayoutInflater.from(context!!).inflate(
            R.layout.dialog_msg_delete,
            null
        )
        dialog!!.setView(view)
        dialog.show()
        val window: Window = dialog.getWindow()!!
        val params: WindowManager.LayoutParams = window.getAttributes()
        params.width = resources.getDimensionPixelOffset(R.dimen.dp_300)
        params.gravity = Gravity.CENTER
        dialog.getWindow()!!.setAttributes(params)

        view.findViewById<TextView>(R.id.dialog_msg_delete).setOnClickListener {

            onForm("message/sys/msg/clean", mapOf("type" to type), type)

            dialog.dismiss()
        }
        return true
    }

    /**
     * Every return to the foreground reloads the visible tab.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        // Posting to the UI thread lets chat-listener callbacks call refresh(). When the fragment
        // has no activity, activity is null and nothing runs.
        activity?.runOnUiThread {
            if (requireView().findViewById<RadioButton>(R.id.home_page3_rb1).isChecked) {
                requireView().findViewById<View>(R.id.home_page3_child1).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.home_page3_child2).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.home_page3_empty).visibility = View.GONE
                // The list is refilled in place because the widget and the long-press handler both
                // read this same instance.
                conversationList.clear()
                conversationList.addAll(loadConversationList())
                requireView().findViewById<EaseConversationList>(R.id.ease_conversation_list)
                    .init(conversationList)
                // With no conversations, the list panel is hidden and the shared empty text is
                // shown instead.
                if (conversationList.isEmpty()) {
                    requireView().findViewById<View>(R.id.home_page3_child1).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.home_page3_empty).visibility =
                        View.VISIBLE
                }
                // The tab's red dot shows if any conversation has unread messages. For unread
                // counts 0 and 3, has becomes true and the dot is visible. INVISIBLE keeps the
                // dot's space in the layout.
                var has = false
                conversationList.forEach {
                    if (it.unreadMsgCount > 0) has = true
                }
                requireView().findViewById<View>(R.id.home_page3_rb1_red).visibility =
                    if (has) View.VISIBLE else View.INVISIBLE
            } else if (requireView().findViewById<RadioButton>(R.id.home_page3_rb2).isChecked) {
                requireView().findViewById<View>(R.id.home_page3_child1).visibility = View.GONE
                requireView().findViewById<View>(R.id.home_page3_child2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.home_page3_empty).visibility = View.GONE
                // The notice panel is shown before data arrives. The overview answer is handled in
                // onSuccess.
                onForm("message/sys/overview")
            }
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "message/sys/overview" -> {
                // An answer that comes after a switch to the conversation tab is not shown.
                if (!requireView().findViewById<RadioButton>(R.id.home_page3_rb2).isChecked) return
                if (any != null) {
                    // The answer is cast without checking to a list of MsgSysResp.
                    val list: List<MsgSysResp> = any as List<MsgSysResp>
                    if (list.isNotEmpty()) {
                        requireView().findViewById<View>(R.id.home_page3_child2).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.home_page3_empty).visibility =
                            View.GONE
                        // All three rows are hidden first, so a type missing from this answer
                        // stays hidden. Entries whose type is not 1, 2 or 3 are ignored.
                        requireView().findViewById<View>(R.id.home_page3_child2_item1).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.home_page3_child2_item2).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.home_page3_child2_item3).visibility =
                            View.GONE
                        // Becomes true if any row has a positive count, and then drives the second
                        // tab's red dot.
                        var hasRed = false
                        for (i in list.indices) {
                            val resp: MsgSysResp = list[i]
                            if (resp.type == 1) {
                                val childView: View =
                                    requireView().findViewById(R.id.home_page3_child2_item1)
                                childView.visibility = View.VISIBLE
                                requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe1).visibility =
                                    View.VISIBLE
                                // A positive count shows the badge with the number; for count 5 it
                                // reads "5". Zero or less hides the badge.
                                if (resp.count > 0) {
                                    hasRed = true
                                    childView.findViewById<TextView>(R.id.item_msg_count).visibility =
                                        View.VISIBLE
                                    childView.findViewById<TextView>(R.id.item_msg_count).text =
                                        "" + resp.count
                                } else {
                                    childView.findViewById<TextView>(R.id.item_msg_count).visibility =
                                        View.GONE
                                }
                                childView.findViewById<TextView>(R.id.item_msg_sub_title).text =
                                    resp.content
                                childView.findViewById<TextView>(R.id.item_msg_time).text =
                                    DateUtils.getTimestampString(Date(resp.gmtCreated * 1000))
                            } else if (resp.type == 2) {
                                val childView: View =
                                    requireView().findViewById(R.id.home_page3_child2_item2)
                                childView.visibility = View.VISIBLE
                                requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe2).visibility =
                                    View.VISIBLE
                                if (resp.count > 0) {
                                    hasRed = true
                                    childView.findViewById<TextView>(R.id.item_msg_count).visibility =
                                        View.VISIBLE
                                    childView.findViewById<TextView>(R.id.item_msg_count).text =
                                        "" + resp.count
                                } else {
                                    childView.findViewById<TextView>(R.id.item_msg_count).visibility =
                                        View.GONE
                                }
                                childView.findViewById<TextView>(R.id.item_msg_sub_title).text =
                                    resp.content
                                childView.findViewById<TextView>(R.id.item_msg_time).text =
                                    DateUtils.getTimestampString(Date(resp.gmtCreated * 1000))
                            } else if (resp.type == 3) {
                                val childView: View =
                                    requireView().findViewById(R.id.home_page3_child2_item3)
                                childView.visibility = View.VISIBLE
                                requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe3).visibility =
                                    View.VISIBLE
                                if (resp.count > 0) {
                                    hasRed = true
                                    childView.findViewById<TextView>(R.id.item_msg_count).visibility =
                                        View.VISIBLE
                                    childView.findViewById<TextView>(R.id.item_msg_count).text =
                                        "" + resp.count
                                } else {
                                    childView.findViewById<TextView>(R.id.item_msg_count).visibility =
                                        View.GONE
                                }
                                childView.findViewById<TextView>(R.id.item_msg_sub_title).text =
                                    resp.content
                                childView.findViewById<TextView>(R.id.item_msg_time).text =
                                    DateUtils.getTimestampString(Date(resp.gmtCreated * 1000))
                            }
                        }
                        // The dot is made INVISIBLE rather than GONE, so the tab layout keeps its
                        // space.
                        requireView().findViewById<View>(R.id.home_page3_rb2_red).visibility =
                            if (hasRed) View.VISIBLE else View.INVISIBLE
                    } else {
                        // An empty answer shows the shared empty text in place of the notice
                        // panel.
                        requireView().findViewById<View>(R.id.home_page3_child2).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.home_page3_empty).visibility =
                            View.VISIBLE
                    }
                } else {
                    // A null answer is treated the same as an empty list.
                    requireView().findViewById<View>(R.id.home_page3_child2).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.home_page3_empty).visibility =
                        View.VISIBLE
                }

            }
            "message/sys/msg/clean" -> {
                when (reqCode) {
                    // These swipe containers are separate from the item rows that the overview
                    // toggles. The overview shows a swipe row again when its type has notices.
                    1 -> requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe1).visibility =
                        View.GONE
                    2 -> requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe2).visibility =
                        View.GONE
                    3 -> requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe3).visibility =
                        View.GONE

                }
                // Once all three swipe rows are hidden, the notice panel gives way to the empty
                // text. For example, clearing type 2 while types 1 and 3 are already hidden shows
                // the empty text.
                if (requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe1).visibility
                    == View.GONE && requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe2).visibility
                    == View.GONE && requireView().findViewById<SwipeLayout>(R.id.home_page3_child2_swipe3).visibility
                    == View.GONE
                ) {
                    requireView().findViewById<View>(R.id.home_page3_child2).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.home_page3_empty).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Only received messages affect this page; the other message callbacks do nothing.
     */
    override fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    override fun onMessageChanged(emMessage: EMMessage, change: Any) {
    }

    override fun onMessageDelivered(messages: List<EMMessage>) {
    }

    override fun onMessageRead(messages: List<EMMessage>) {
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
    }

    /**
     * For each message, the sender's avatar and nickname attributes are merged into the JSON
     * stored under the sender id, keeping any other keys, and an absent attribute is stored as "".
     * The message is then appended to the sender's Chat conversation; the true argument asks for
     * that conversation to be created when absent. refresh() runs once, after the whole batch.
     */
    override fun onMessageReceived(messages: List<EMMessage>) {
        messages.forEach {
            val info: String = SPUtils.getString(it.from)
            val jsonObject: JSONObject =
                if (info.isEmpty()) JSONObject() else JSONObject(info)
            jsonObject.put("avatar", it.getStringAttribute("avatar", ""))
            jsonObject.put("nick_name", it.getStringAttribute("nickName", ""))
            SPUtils.putValue(it.from, jsonObject.toString())
            EMClient.getInstance().chatManager()
                .getConversation(it.from, EMConversation.EMConversationType.Chat, true)
                .appendMessage(it)
        }
        refresh()
    }


    /**
     * Builds the conversation tab's data as (last message time, conversation) pairs, sorts them
     * newest first and returns only the conversations.
     */
    private fun loadConversationList(): List<EMConversation> {
        // get all conversations
        val manager = EMClient.getInstance().chatManager()
        val conversations = manager.allConversations
        val sortList: MutableList<Pair<Long, EMConversation>> = ArrayList()
        // The map's values are iterated while holding the lock on the map itself.
        synchronized(conversations) {
            for (conversation in conversations.values) {
                // Conversations without messages are left out, so lastMessage is only read when at
                // least one message exists.
                if (conversation.allMessages.size != 0) {
                    sortList.add(Pair(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        // If sorting throws, the trace is printed and the pairs are returned in map order instead
        // of failing the refresh.
        try {
            sortConversationByLastChatTime(sortList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val list: MutableList<EMConversation> = java.util.ArrayList()
        for (sortItem in sortList) {
            list.add(sortItem.second)
        }
        return list
    }


    /**
     * The comparison is reversed so the larger time sorts first. Pairs with times 100 and 200 come
     * out as 200, then 100. The list is sorted in place.
     */
    private fun sortConversationByLastChatTime(conversationList: List<Pair<Long, EMConversation>>) {
        // newest conversation first
        Collections.sort(conversationList) { con1, con2 ->
            con2.first.compareTo(con1.first)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible reloads the page, except after an account conflict has been recorded.
        if (!hidden && !isConflict) {
            refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These removals pair with the registrations in onViewCreated, so the SDK stops calling
        // into a destroyed fragment.
        EMClient.getInstance().removeConnectionListener(connectionListener)
        EMClient.getInstance().chatManager().removeMessageListener(this)
    }

    /**
     * Gives the layout resource this fragment's views come from.
     */
    override fun getContentViewID(): Int {
        return R.layout.fragment_home_page3
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomePage3Fragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


}
