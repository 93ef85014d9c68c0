/*
 * Mutable holder for an invited user with the same fields as InviteDetailVo, declared in a
 * different order. Numeric fields default to 0 except sex, which defaults to 2. Nullable strings,
 * distance and medias default to null.
 */
package com.quatavio.game.yuewan.http.resp

import java.util.ArrayList

class InviteVo {
    var id: String? = null
    var nickname: String? = null
    var introduction: String? = null
    var avatar: String? = null
    var cityName: String? = null
    var sex = 2
    var wechat: String? = null
    var annualSalary: String? = null
    var regionId: String? = null
    var acount = 0
    var distance: Double? = null
    var job: String? = null
    var age = 0
    var stealth = 0
    var gmtOffline: String? = null
    var auditStatus = 0
    var hideDistance = 0
    var height = 0
    var weight = 0
    var qq: String? = null
    var attention = 0

    var medias: ArrayList<MwUserMediaVo>? = null
    var provinceName: String? = null
    var friendId: String? = null
    var stealthVal: String? = null
    var mediaType = 0
    var mediaUrl: String? = null
}
