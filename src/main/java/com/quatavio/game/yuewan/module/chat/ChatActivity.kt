/*
 * Hosts the chat with one peer, whose id arrives as the "userId" extra. The whole extras bundle
 * goes to a ChatFragment added to R.id.container, and a friend action of type 4 is posted once per
 * creation. onNewIntent keeps one chat screen per peer: the same peer gets the default handling,
 * and another peer finishes this screen and restarts it. A "del_friend" result from the user
 * detail screen closes the chat, and back presses go to the fragment.
 */
package com.quatavio.game.yuewan.module.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.easeui.ui.EaseBaseActivity
import com.quatavio.game.yuewan.easeui.ui.EaseChatFragment
import com.quatavio.game.yuewan.easeui_expand.ui.ChatFragment
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.http.req.MwUserActionReq

class ChatActivity : EaseBaseActivity() {
    /**
     * 对方账号id
     */
    private var toChatUsername: String? = null

    private var chatFragment: EaseChatFragment = ChatFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        //传入参数
        showActionBar(false)
        // The !! throws if the activity is started without extras.
        toChatUsername = intent.extras!!.getString("userId")
        chatFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(R.id.container, chatFragment).commit()
        //和ta打招呼
        friendCreateAction()
    }

    /**
     *
     * 和ta打招呼
     */
    fun friendCreateAction() {
        val req = MwUserActionReq()
        req.friendId = toChatUsername
        req.actionType =4
        // The anonymous listener has an empty body, so the response is not handled here.
        HttpPostModel(object : HttpModelListener {}).doPost("/user/friend/createAction", req)
    }

    override fun onNewIntent(intent: Intent) {
        //点击notification bar进入聊天页面，保证只有一个聊天页面
        val username = intent.getStringExtra("userId")
        // Two null ids also count as the same peer.
        if (toChatUsername == username)
            super.onNewIntent(intent)
        else {
            // It finishes first and then starts the same intent, so the new peer opens in a fresh
            // instance instead of reusing this one.
            finish()
            startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityRequestCode.UserDetailInfoActivity) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Returns early when the result carries no data or no "key_action" extra.
                    val result = data?.getStringExtra("key_action")?:return
                    when(result){
                        "del_friend" -> finish()
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls the fragment's handler instead of super, so whether the screen closes is left to the
     * fragment.
     */
    override fun onBackPressed() {
        chatFragment.onBackPressed()
    }
}
