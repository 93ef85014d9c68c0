/*
 * Holds an invited user's avatar, nickname, reward figures and signup time, every field a nullable
 * string.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * 被邀请用户信息
 */
class InvitedUserInfo {
    var avatar: String? = null
    var nickname: String? = null
    var rewardCount: String? = null//奖励次数
    var rewardBalance: String? = null//奖励金额
    var gmtCreated: String? = null//注册时间
}
