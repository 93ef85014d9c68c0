/*
 * Names another user and the action to apply; both start null.
 */
package com.quatavio.game.yuewan.http.req

class MwUserActionReq {
    /**
     * 关注用户id
     */
    var friendId: String? = null
    /**
     * 1 关注 2 拉黑
     */
    var actionType: Int? = null
}
