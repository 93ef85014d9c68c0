/*
 * Login request with four required Int fields and four nullable string fields; toString lists all
 * eight fields by name.
 */
package com.quatavio.game.yuewan.http.req

class UserLoginReq(
    var loginType: Int,
    var mobile: String?,
    var openId: String?,
    var password: String?,
    var smsCode: String?,
    var sourceApplication: Int,
    var sourceDevice: Int,
    var sourcePlatform: Int
) {
    override fun toString(): String {
        // Builds the text by concatenation: strings are wrapped in single quotes, Ints are shown
        // bare, and a null string appears as 'null'.
        return "UserLoginReq{" +
                "loginType=" + loginType +
                ", mobile='" + mobile + '\'' +
                ", openId='" + openId + '\'' +
                ", password='" + password + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", sourceApplication=" + sourceApplication +
                ", sourceDevice=" + sourceDevice +
                ", sourcePlatform=" + sourcePlatform +
                '}'
    }
}
