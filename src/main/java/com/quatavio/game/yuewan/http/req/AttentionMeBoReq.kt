/*
 * Request body with sixteen nullable String fields, all null by default, so a caller sets only
 * what it needs; even lat and lng are strings.
 */
package com.quatavio.game.yuewan.http.req

class AttentionMeBoReq {
    var actionTypes: String? = null
    var age: String? = null
    var annualSalary: String? = null
    var attention: String? = null
    var auditStatus: String? = null
    var distance: String? = null
    var friendId: String? = null
    var job: String? = null
    var lat: String? = null
    var lng: String? = null
    var nickname: String? = null
    var platform: String? = null
    var regionId: String? = null
    var sex: String? = null
    var stealth: String? = null
    var subAccountId: String? = null
}
