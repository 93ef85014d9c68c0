/*
 * Decides whether the signed-in user may send a message to a peer, and keeps per-peer data in
 * storage keyed by the peer's user name. Each peer's entry is one JSON object that holds
 * send_count, allow_video, nick_name and avatar. Every setter reads that object, changes only its
 * own fields and writes it back, so the fields don't overwrite each other. Pay status sits under a
 * separate key built from the name.
 */
package com.quatavio.game.yuewan.util

import org.json.JSONObject

/**
 * 专门处理消息发送限制和好友昵称，头像缓存
 */
object CacheUtils {
    fun isSend(userName: String): Boolean {
        // Sex 1 may always send when the audit status is "3" or this peer is marked paid. Any
        // other sex may always send when the status is "2". Neither case touches the counter.
        if ((CacheManager.cacheInstance.getSex() == 1) && (CacheManager.cacheInstance.getAuditStatus() == "3" || (getPayStatus(userName)))) {
            return true
        }

        if ((CacheManager.cacheInstance.getSex() != 1) && CacheManager.cacheInstance.getAuditStatus() == "2") {
            return true
        }

        // Otherwise each peer allows three sends. With a stored count of 2, the send is allowed
        // and the count becomes 3; after that every call returns false without counting.
        val canSend = getSendCount(userName) < 3
        if (canSend) {
            setSendCount(userName, getSendCount(userName) + 1)
        }
        return canSend
    }

    private fun setSendCount(userName: String, sendCount: Int) {
        val string = SPUtils.getString(userName)
        val jsonObject: JSONObject
        if (string.isEmpty()) {
            jsonObject = JSONObject()
        } else {
            jsonObject = JSONObject(string)
        }
        jsonObject.put("send_count", sendCount)
        SPUtils.putValue(userName, jsonObject.toString());

    }

    private fun getSendCount(userName: String): Int {
        if (SPUtils.getString(userName).isEmpty()) {
            return 0
        } else {
            return JSONObject(SPUtils.getString(userName)).optInt("send_count")
        }
    }

    fun setAllowVideo(userName: String, allowVideo: Boolean) {
        val string = SPUtils.getString(userName)
        val jsonObject: JSONObject
        if (string.isEmpty()) {
            jsonObject = JSONObject()
        } else {
            jsonObject = JSONObject(string)
        }
        jsonObject.put("allow_video", allowVideo)
        SPUtils.putValue(userName, jsonObject.toString());
    }

    fun getAllowVideo(userName: String): Boolean {
        if (SPUtils.getString(userName).isEmpty()) {
            return false
        } else {
            return JSONObject(SPUtils.getString(userName)).optBoolean("allow_video")
        }
    }

    fun setPayStatus(userName: String, isPay: Boolean) {
        // The key is pay_status joined with the name, for example pay_statususer42, which keeps it
        // apart from the peer's JSON entry.
        SPUtils.putValue("pay_status$userName", isPay)
    }

    fun getPayStatus(userName: String): Boolean {
        return SPUtils.getBoolean("pay_status$userName", false)
    }


    fun getNickName(userName: String): String {
        // Falls back to the user name only when no entry exists. An entry without nick_name, such
        // as one holding only send_count, yields an empty string.
        var nickName = userName
        if (SPUtils.getString(userName).isNotEmpty()) {
            nickName = JSONObject(SPUtils.getString(userName)).optString("nick_name")
        }
        return nickName
    }

    fun getAvatar(userName: String): String {
        var avatar = ""
        if (SPUtils.getString(userName).isNotEmpty()) {
            avatar = JSONObject(SPUtils.getString(userName)).optString("avatar")
        }
        return avatar
    }

    fun setNickNameAndAvatar(userName: String?, nickName: String?, avatar: String?) {
        // A null name stores nothing. A null nickName or avatar removes that field, because
        // JSONObject.put with a null value removes the key.
        if (userName == null) return;
        val string = SPUtils.getString(userName)
        val jsonObject: JSONObject
        if (string.isEmpty()) {
            jsonObject = JSONObject()
        } else {
            jsonObject = JSONObject(string)
        }
        jsonObject.put("avatar", avatar)
        jsonObject.put("nick_name", nickName)
        SPUtils.putValue(userName, jsonObject.toString())
    }
}
