/*
 * Holds one reward log record as mutable fields. Each field starts as null, so every reader must
 * handle absent values.
 */
package com.quatavio.game.yuewan.http.resp

class RewardLogVoResp {
    var gmtCreated: String? = null
    var id: String? = null
    var invitedUserId: String? = null
    var nickName: String? = null
    var rewardBalance: Double? = null
    var rewardCoin: String? = null
    var rewardStatus: Int? = null
    var rewardType: Int? = null
    var rewardVip: String? = null
    var userId: String? = null
}
