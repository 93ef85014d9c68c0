/*
 * Holds a user profile decoded from an HTTP response by Gson, with each JSON key mapped to the
 * property of the same name through @SerializedName. Most values arrive as nullable strings,
 * including numeric-looking ones such as height and visitCnt, while inviteUser nests a FriendVo
 * decoded from its own object.
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

/**
 * Because birthday and sex have no defaults, there is no no-argument constructor, so Gson creates
 * instances without running the constructor: missing keys then leave strings null and birthday or
 * sex at zero. Since every property is a var, equals and hashCode change after mutation.
 */
data class UserVoResp(
    @SerializedName("annualSalary")
    var annualSalary: String? = null,
    @SerializedName("areaName")
    var areaName: String? = null,
    @SerializedName("auditStatus")
    var auditStatus: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("birthday")
    var birthday: Long,
    @SerializedName("cityName")
    var cityName: String? = null,
    @SerializedName("gmtAudit")
    var gmtAudit: String? = null,
    @SerializedName("height")
    var height: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("introduction")
    var introduction: String? = null,
    @SerializedName("job")
    var job: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("nickname")
    var nickname: String? = null,
    @SerializedName("parentId")
    var parentId: String? = null,
    @SerializedName("pid")
    var pid: String? = null,
    @SerializedName("provinceName")
    var provinceName: String? = null,
    @SerializedName("qq")
    var qq: String? = null,
    @SerializedName("realname")
    var realname: String? = null,
    @SerializedName("inviteCode")
    var inviteCode : String?=null,
    @SerializedName("regionId")
    var regionId: String? = null,
    @SerializedName("sex")
    var sex: Int,
    @SerializedName("broadcastFee")
    var broadcastFee: String? = null,
    @SerializedName("stealth")
    var stealth: String? = null,
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("userType")
    var userType: String? = null,
    @SerializedName("wechat")
    var wechat: String? = null,
    @SerializedName("weight")
    var weight: String? = null,
    @SerializedName("wxOpenId")
    var wxOpenId: String? = null,
    @SerializedName("visitCnt")
    var visitCnt: String? = null,
    @SerializedName("countViewMedia")
    var countViewMedia: String? = null,
    @SerializedName("inviteUser")
    var inviteUser : FriendVo?= null
)
