/*
 * Mutable holder for one broadcast entry, combining post content, activity timing, media links,
 * location and the poster's profile; nullable fields default to null and flag fields start with
 * fixed numbers.
 */
package com.quatavio.game.yuewan.http.resp

class BroadcastListVo {

    var activityTime: String? = null
    var activityTimeType: Int? = null
    var auditStatus: Int? = null
    var content: String? = null
    var createTime: Long? = null
    var distance: String? = null
    var enterNum: Int = 0
    var illustration: String? = null
    /**
     * isEnter and isLike default to 2 and isShow to 1, so a missing key still yields a number.
     */
    var isEnter: Int = 2
    var isLike: Int = 2
    var isShow: Int = 1
    var target: String? = null
    var topic: String? = null
    var type: Int = 1
    var userId: String? = null
    var avatar: String? = null
    var id: String? = null
    var isSelf: Boolean = false
    var isVIP: Int = 0
    /**
     * Coordinates are held as strings, so they need parsing before any numeric use.
     */
    var lat: String? = null
    var lon: String? = null
    var nickname: String? = null
    var regionId: String? = null
    var regionValue: String? = null
    var section: String? = null
    var sex: Int = 1
    var status: Int = 2
    /**
     * Nullable, yet starts at 0 rather than null.
     */
    var thumbUp: Int? = 0
    var img: String? = null
    var video: String? = null
}
