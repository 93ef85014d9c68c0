/*
 * Mutable holder for one friend entry, with every field nullable and starting as null.
 */
package com.quatavio.game.yuewan.http.resp

class FriendListResp {
    var authentication: String? = null
    var avatar: String? = null
    var friendId: String? = null
    var id: String? = null
    var nickname: String? = null

    // VIP 类型
    var vip: String? = null


}
