/*
 * Paging request whose param starts as a fresh FindUserRewardLogByInvitedUserIdBo, with
 * invitedUserId null until the caller sets it.
 */
package com.quatavio.game.yuewan.http.req

/**
 * 被邀请用户的打赏日志分页传参，param 预置为 FindUserRewardLogByInvitedUserIdBo
 */
class FindUserRewardLogByInvitedUserIdBoReq : PageRe<FindUserRewardLogByInvitedUserIdBo>() {
    init {
        param = FindUserRewardLogByInvitedUserIdBo()
    }
}

class FindUserRewardLogByInvitedUserIdBo {
    /**
     * 被邀请用户的 userId
     */
    var invitedUserId: String? = null
}
