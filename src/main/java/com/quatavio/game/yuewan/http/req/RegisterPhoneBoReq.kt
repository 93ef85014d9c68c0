/*
 * Mutable request body where every field starts null except channel, which is preset to "android".
 */
package com.quatavio.game.yuewan.http.req

/**
 * 手机号注册的请求实体
 */
class RegisterPhoneBoReq {
    var mobile: String? = null
    var code: String? = null
    var pwd: String? = null
    var inviteCode: String? = null
    var channel = "android"
    var pushToken: String? = null
}
