/*
 * Login request with every credential a caller may send; each field starts null, so unused ones
 * stay unset.
 */
package com.quatavio.game.yuewan.http.req

class LoginReq{
    var code: String? = null
    var channel: String? = null
    var mobile: String? = null
    var openId: String? = null
    var unionId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var sex: Int? = null
    var account: String? = null
    var pwd: String? = null
    var pushToken : String? = null
}
