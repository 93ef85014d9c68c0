/*
 * Holds one user profile record. Most fields are nullable strings, a few flags are integers or
 * booleans, and media items sit in a nullable list of UserMediaResp.
 */
package com.quatavio.game.yuewan.http.resp

import java.util.ArrayList

class ProfileFriendResp {
    var id: String? = null
    var friendId: String? = null
    var age: String? = null
    var allowVideo: Int = 0
    var annualSalary: String? = null
    var attention: String? = null
    var auditStatus: String? = null
    var avatar: String? = null
    var cityName: String? = null
    var distance: String? = null
    var gmtOffline: String? = null
    var height: String? = null
    var job: String? = null
    var nickname: String? = null
    var provinceName: String? = null
    var qq: String? = null
    var regionId: String? = null
    var remaining: Int = 0
    var sex: String? = null
    var stealth: String? = null
    var stealthVal: String? = null
    var wechat: String? = null
    var weight: String? = null
    /**
     * Defaults to 1, unlike the other integer flags here (allowVideo, remaining, hideDistance),
     * which default to 0.
     */
    var hideSnsAccount: Int = 1
    var mediaUrl: String? = null
    var introduction: String? = null
    var mediaType: String? = null
    var newMoments: Boolean = false
    var hideDistance: Int = 0 // 隐藏距离功能， 0|1 。  0：不隐藏  1:隐藏
    /**
     * Stays null until the response supplies it, so callers must treat null differently from an
     * empty list.
     */
    var medias: ArrayList<UserMediaResp>? = null
    /**
     * This is a nullable Boolean, so an unset value stays null and can be told apart from false.
     */
    var allowView: Boolean? = null   //是否允许查看
}
