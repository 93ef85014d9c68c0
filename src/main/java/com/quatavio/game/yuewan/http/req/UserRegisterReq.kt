/*
 * Registration request with three required Int source fields and three nullable string fields.
 */
package com.quatavio.game.yuewan.http.req

class UserRegisterReq(
    var mobile: String?,
    var password: String?,
    var smsCode: String?,
    var sourceApplication: Int,
    var sourceDevice: Int,
    var sourcePlatform: Int
)
