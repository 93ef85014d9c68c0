/*
 * Holds one user's profile, relation flags, counts and identity data as mutable fields. Numbers
 * and flags default to zero or false, while strings and lists default to null. So an unassigned
 * number looks the same as a real zero, and only the string and list fields can show that a value
 * is absent.
 */
package com.quatavio.game.yuewan.http.resp

class UserInfoResp {
    var avatars: String? = null
    var birthday: Long = 0// 生日（毫秒数）
    /**
     * These flags default to false, so an unassigned relation reads as not blacklisted and not
     * followed.
     */
    var blackState: Boolean = false//黑名单状态
    var county: Int = 0
    var countyCn: String? = null
    var district: Int = 0
    var districtCn: String? = null
    var eachFocus: Boolean = false//是否相互关注
    var email: String? = null
    var fansCount: Int = 0//粉丝
    var focusCount: Int = 0//关注
    var focusRelation: Boolean = false//是否关注
    /**
     * This timestamp is a Long here, while RewardLogVoResp keeps gmtCreated as a String.
     */
    var gmtCreated: Long = 0
    var idBackPhoto: String? = null//国徽面
    var idCard: String? = null// 身份证号
    var idFrontPhoto: String? = null//人像面
    var idHandPhoto: String? = null//手持证件
    var intro: String? = null// 简介
    var isEffect: Int = 0//实名状态
    var loginName: String? = null
    var loginTime: Long = 0//最近登录时间
    var mobile: String? = null
    var nickName: String? = null
    var ocrAudit: Int = 0//0,老用户未验证。1,验证通过。2，验证未通过（重新验证）
    var praiseCount: Int = 0//获赞
    var realName: String? = null
    var region: List<Int>? = null
    var sdistrict: Int = 0// 	从业艺校id
    var sdistrictCn: String? = null
    var sex: Int = 0//1.男 2.女
    var sourcePlatform: Int = 0//注册来源平台
    var token: String? = null
    var unionCompanyId: Int = 0
    var unionCompanyName: String? = null
    var unionCompanyTime: Long = 0
    var unionType: List<String>? = null
    var userId: Int = 0
    var videoCount: Int = 0//视频
}
