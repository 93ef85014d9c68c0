/*
 * Invite and reward counts from the server, kept as nullable strings.
 */
package com.quatavio.game.yuewan.http.resp

class InviteRewardCntVoResp {
    var inviteQty: String? = null // 已邀请
    var rewardQty: String? = null // 已奖励
    var unRewardQty: String? = null // 未奖励
}
