/*
 * User profile fields, each a nullable String starting null, with the coordinates stored as text.
 */
package com.quatavio.game.yuewan.http.req

class UserInfoReq {
    var id: String? = null
    var avatar: String? = null
    var lat: String? = null
    var lng: String? = null
    var nickname: String? = null
    /**
     * The trailing comment splits the name from its type, yet Kotlin still parses this as a single
     * declaration.
     */
    var height //身高
            : String? = null
    var weight //体重
            : String? = null
    var job //职业
            : String? = null
    var wechat: String? = null
    var qq: String? = null
    var birthday: String? = null
    var introduction: String? = null
    var annualSalary //年薪
            : String? = null
    var regionId: String? = null
}
