/*
 * Registration data for an invited user: the new user's id, nickname, mobile and sex, plus the
 * inviter's user id, invite code and install channel.
 */
package com.quatavio.game.yuewan.http.req

class MwUserInvitePageBo {

    /**
     *   注册用户id
     */
    var userId: Int? = null

    /**
     *  用户邀请码，邀请用户的userId
     */
    var inviteUserId: String? = null

    var inviteCode: String? = null

    /**
     * 邀请安装包方式,11：ANDROID，12：IOS
     */

    var channel: String? = null

    var nickname: String? = null
    var mobile: String? = null

    /**
     * 1男  2女
     */
    var sex: Int? = null

}
