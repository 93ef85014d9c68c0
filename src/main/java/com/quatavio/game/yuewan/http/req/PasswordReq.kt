/*
 * All three fields are non-null and must be given when the object is built.
 */
package com.quatavio.game.yuewan.http.req

data class PasswordReq(
        var code: String,
        var mobile: String,
        var pwd: String
)
