/*
 * Holds one user from a moment's like list and turns it into an AttentionListBean for list
 * display. toAttentionListBean maps the audit status, stealth and distance flags onto the bean. It
 * also builds up to three text tags from age and job, height and weight, and annual salary. The
 * tag text comes from string resources read through the given Context.
 */
package com.quatavio.game.yuewan.http.resp

import android.content.Context
import com.aliyun.video.common.utils.DateTimeUtils
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.AttentionListBean
import java.util.Calendar

class MomentLikeRelationUserVo {
    var id: String? = null
    var userId: String? = null
    var mobile: String? = null
    var createTime: String? = null
    var momentId: String? = null
    var nickname: String? = null//昵称
    var sex: Int? = null//男1女2
    var avatar: String? = null//头像

    var isSecrecyDistance: Boolean = false // 是否开启保密距离
    var hideDistance: Int = 0 //是否隐藏距离 0=否，1=是
    var stealth: Int? = null //是否隐身
    var stealthVal: String? = null // 隐身的值
    var isFocus: Boolean? = null //是否关注
    var realname: String? = null // 真实姓名
    var regionId: String? = null   // 城市
    var distance // 距离
            : String? = null
    var annualSalary // 年收入
            : String? = null
    var birthday: String? = null // 生日
    var height // 身高
            = 0
    var weight // 体重
            = 0
    var job // 职业
            : String? = null
    var auditStatus // 1未认证 2已认证 3vip
            : Int? = 1

    fun toAttentionListBean(context: Context): AttentionListBean {
        return com.quatavio.game.yuewan.bean.AttentionListBean().also {
            // A missing sex defaults to 2.
            it.gender = sex ?: 2
            it.headerUrl = this.avatar
            it.nickName = this.nickname
            // Only 2 sets the identified flag and only 3 sets the VIP flag, so other values,
            // including null, set neither.
            it.isIdentify = auditStatus == 2
            it.isVip = auditStatus == 3
            // Only a stealth value of 2 marks the user online; null or any other value gives
            // false.
            it.isOnline = stealth == 2
            it.distance = distance
            it.stealthVal = stealthVal
            it.uniqueId = userId
            // 年龄 = 当前年份 - 生日（秒级时间戳）所在年份
            var age = birthday?.toLongOrNull()?.let {
                val yearStr: String = DateTimeUtils.getYear(it * 1000)
                Calendar.getInstance().get(Calendar.YEAR) - (yearStr.toIntOrNull() ?: 0)
            } ?: 0
            // With age 30 and job "teacher", the tag is the formatted age followed by "▪teacher".
            // With age 0, it is just "teacher".
            if (age != 0 || !job.isNullOrBlank()) {
                it.tags.add("${if (age > 0) String.format(context.getString(R.string.thumb_up_list_tag_year), age.toString()) else ""}${if (job.isNullOrBlank()) "" else (if (age > 0) "▪$job" else "$job").orEmpty()}")
            }
            // The separator appears only when both height and weight are positive. With only
            // weight set, the tag is the weight text alone.
            if (height != 0 || weight != 0) {
                it.tags.add("${if (height > 0) String.format(context.getString(R.string.thumb_up_list_tag_height), height) else ""}${if (weight <= 0) "" else (if (height > 0) "▪" else "").orEmpty() + (if (weight > 0) String.format(context.getString(R.string.thumb_up_list_tag_weight), weight) else "")}")
            }
            // The salary tag is added only when sex is 1.
            if (!annualSalary.isNullOrBlank() && sex == 1) {
                it.tags.add(String.format(context.getString(R.string.thumb_up_list_tag_annual), annualSalary.toString()))
            }
            it.isAttention = isFocus ?: false
            // Distance is shown only when hideDistance is 0 and the secrecy flag is off.
            it.isShowDistance = hideDistance == 0 && !isSecrecyDistance
        }
    }
}
