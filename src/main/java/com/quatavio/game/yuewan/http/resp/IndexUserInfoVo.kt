/*
 * Holds one user entry from the server and converts it into an AttentionListBean for list display.
 * The conversion turns numeric status codes into booleans, builds up to three localized tags (from
 * age and job, height and weight, and salary), and rewrites video media URLs to a snapshot URL.
 */
package com.quatavio.game.yuewan.http.resp

import android.content.Context
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.AttentionListBean

class IndexUserInfoVo {
    var age = 0
    var annualSalary: String? = null
    var city: String? = null
    var cityName: String? = null
    var height = 0
    var weight = 0
    var job: String? = null
    var opened: Int? = 0
    var hideDistance = 0
    var auditStatus: Int? = 1

    var userId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var sex: Int? = 1
    var attention = 0
    var distanceSort: String? = null
    var stealth: Int? = 0
    var stealthVal: String? = null
    var gmtOffline: String? = null
    var hideIndex: Int? = 1
    var mediaType: Int? = 0
    var mediaUrl: String? = null
    var mediaMulti = 0

    var dataId: String? = null
    var provice: String? = null


    fun toAttentionListBean(context: Context): AttentionListBean {
        return AttentionListBean().apply {
            uniqueId = userId
            gender = sex ?: 2
            headerUrl = avatar
            nickName = nickname
            isAttention = (this@IndexUserInfoVo.attention == 1)
            // An auditStatus of 2 marks the user as identified and 3 marks VIP, so at most one of
            // these flags is true.
            isIdentify = auditStatus == 2
            isVip = auditStatus == 3
            isOnline = stealth == 2
            distance = distanceSort
            stealthVal = this@IndexUserInfoVo.stealthVal
            // Distance is shown only when hideDistance is 0; any other value hides it.
            isShowDistance = hideDistance == 0
            // Age and job share one tag. Age 25 with a job gives the year text, a ▪ separator,
            // then the job; age 0 gives the job alone.
            if (age != 0 || !job.isNullOrBlank()) {
                tags.add(
                    (if (age > 0) String.format(
                        context.getString(R.string.thumb_up_list_tag_year),
                        age.toString()
                    ) else "") + (if (job.isNullOrBlank()) "" else ((if (age > 0) "▪" else "") + job))
                )
            }
            // Height and weight share one tag and are joined by ▪ only when both are positive.
            // Height 170 with weight 0 gives only the height text.
            if (height != 0 || weight != 0) {
                tags.add(
                    (if (height > 0) String.format(
                        context.getString(R.string.thumb_up_list_tag_height),
                        height
                    ) else "") + (if (weight <= 0) "" else ((if (height > 0) "▪" else "")) + (if (weight > 0) String.format(
                        context.getString(R.string.thumb_up_list_tag_weight),
                        weight
                    ) else ""))
                )
            }
            // The salary tag is added only when sex is 1.
            if (!annualSalary.isNullOrBlank() && sex == 1) {
                tags.add(
                    String.format(
                        context.getString(R.string.thumb_up_list_tag_annual),
                        annualSalary.toString()
                    )
                )
            }
            mediaType = this@IndexUserInfoVo.mediaType
            mediaMulti = this@IndexUserInfoVo.mediaMulti
            // This mediaType is the bean's value that was just copied. Type 1 gets an OSS video
            // snapshot query appended, so the URL returns a JPEG frame.
            mediaUrl = if (mediaType == 1) {
                this@IndexUserInfoVo.mediaUrl + "?x-oss-process=video/snapshot,t_20,f_jpg,ar_auto,w_0,h_0,m_fast"
            } else {
                this@IndexUserInfoVo.mediaUrl
            }
        }
    }
}
