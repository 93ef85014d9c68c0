/*
 * Holds the logged-in user's profile fields: birthday is a millisecond count defaulting to 0, and
 * the rest are nullable strings.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * 登录用户信息，CacheManager 以 JSON 缓存
 */
class UserLoginResp {
    var mobile: String? = null
    var birthday: Long = 0// 生日（毫秒数）
    var districtCn: String? = null
    var sdistrictCn: String? = null
    var nickName: String? = null
    var avatars: String? = null
}
