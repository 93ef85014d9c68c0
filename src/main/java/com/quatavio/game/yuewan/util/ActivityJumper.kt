/*
 * Starts the app's screens from a Context. The VIP center and authentication screens open
 * directly. The user detail and chat screens first check the user ID and show a toast instead of
 * navigating when it is empty. The chat screen also refuses the ID of the account signed in to the
 * chat client.
 */
package com.quatavio.game.yuewan.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hyphenate.chat.EMClient
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.module.chat.ChatActivity
import com.quatavio.game.yuewan.module.user.AuthenticationActivity
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.module.user.VipCenterActivity

object ActivityJumper {

    //跳转会员中心界面
    fun toVipCenterActivity(context: Context?) {
        val intent = Intent(context, VipCenterActivity::class.java)
        // A null context starts nothing and shows no message.
        context?.startActivity(intent)
    }

    //跳转认证页面
    fun toAuthActivity(context: Context?) {
        val intent = Intent(context, AuthenticationActivity::class.java)
        context?.startActivity(intent)
    }

    //跳转到用户详情
    fun toUserDetailActivity(context: Context?, userId: String?) {
        if (context != null) {
            if (!TextUtils.isEmpty(userId)) {
                val intent = Intent(context, UserDetailInfoActivity::class.java)
                // The context must be an Activity here, because the detail screen is started for a
                // result under the UserDetailInfoActivity request code.
                intent.putExtra("key_user_id", userId)
                (context as Activity).startActivityForResult(intent, IntentConstants.ActivityRequestCode.UserDetailInfoActivity)
            } else {
                ToastUtils.showToast("用户ID为空~")
            }
        }

    }

    //跳转到Chat界面
    fun toChatActivity(context: Context?, userId:String) {
        if (TextUtils.isEmpty(userId)){
            ToastUtils.showToast("聊天对象的用户ID为空~")
            return
        }
        // This stops a chat with the currently signed-in chat account itself.
        if (EMClient.getInstance().currentUser == userId) {
            ToastUtils.showToast(R.string.Cant_chat_with_yourself)
            return
        }
            val intent = Intent(context, ChatActivity::class.java)
            // The chat screen reads its peer from the extra userId, which is a different key from
            // the detail screen's key_user_id.
            intent.putExtra("userId", userId)
            context?.startActivity(intent)

    }

}
