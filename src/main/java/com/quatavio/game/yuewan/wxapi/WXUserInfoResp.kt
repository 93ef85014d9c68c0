/*
 * Holds WeChat user profile fields; sex becomes 3 when a constructor call leaves it out.
 */
package com.quatavio.game.yuewan.wxapi

data class WXUserInfoResp(
    val city: String,
    val country: String,
    val headimgurl: String,
    val nickname: String,
    val openid: String,
    val privilege: List<String>,
    val province: String,
    val sex: Int = 3,  //用户性别
    val unionid: String
)
