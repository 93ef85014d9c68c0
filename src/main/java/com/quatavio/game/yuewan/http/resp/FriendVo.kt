/*
 * Holds a friend's profile and converts it to an AttentionListBean for list display. The
 * conversion turns numeric status codes into booleans and builds up to three tag strings: age with
 * job, height with weight, and annual salary. It fills the tags from format strings read through
 * the given context. Video media gets a snapshot query added to its URL, while picture URLs pass
 * through unchanged.
 */
package com.quatavio.game.yuewan.http.resp

import android.content.Context
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.bean.AttentionListBean

class FriendVo {
    var age = 0
    var annualSalary: String? = null
    var attention = 0
    var auditStatus = 0
    var avatar: String? = null
    var cityName: String? = null
    var distance: Double? = null
    var friendId: String? = null
    var gmtOffline: String? = null
    var height = 0
    var hideDistance = 0
    var id: String? = null
    var introduction: String? = null
    var job: String? = null
    var mediaType = 0
    var mediaUrl: String? = null
    var medias: ArrayList<MwUserMediaVo>? = null
    var nickname: String? = null
    var provinceName: String? = null
    var qq: String? = null
    var regionId: String? = null
    var rewardAmount = 0.0
    var rewardQty = 0
    var sex = 2
    var stealth = 0
    var stealthVal: String? = null
    var wechat: String? = null
    var weight = 0

    /**
     * The context is used only to read the tag format resources.
     */
    fun toAttentionListBean(context: Context): AttentionListBean {
        val attentionListBean = AttentionListBean()
        attentionListBean.uniqueId = friendId
        attentionListBean.gender = sex
        attentionListBean.headerUrl = avatar
        attentionListBean.nickName = nickname
        // Codes map to flags: attention 1 means followed, auditStatus 2 identified, auditStatus 3
        // VIP, stealth 2 online.
        attentionListBean.isAttention = attention == 1
        attentionListBean.isIdentify = auditStatus == 2
        attentionListBean.isVip = auditStatus == 3
        attentionListBean.isOnline = stealth == 2
        // A null distance stays null rather than becoming text.
        attentionListBean.distance = distance?.toString()
        attentionListBean.stealthVal = stealthVal
        // With age 25 and a job, the tag is the year text, then ▪, then the job. With age 0, only
        // the job is shown.
        if (age != 0 || !job.isNullOrBlank()) {
            val format = if (age > 0) String.format(
                context.getString(R.string.thumb_up_list_tag_year),
                age.toString()
            ) else ""
            attentionListBean.tags.add(
                format + if (job.isNullOrBlank()) "" else if (age > 0) "▪" + job else job
            )
        }
        // A non-positive height or weight leaves its half out, and ▪ appears only when both a
        // positive height and the weight part are shown.
        if (height != 0 || weight != 0) {
            val format = String.format(
                context.getString(R.string.thumb_up_list_tag_height),
                height
            )
            val format2 = String.format(
                context.getString(R.string.thumb_up_list_tag_weight),
                weight
            )
            attentionListBean.tags.add(
                (if (height <= 0) "" else format) + if (weight <= 0) "" else (if (height > 0) "▪" else "") + format2
            )
        }
        // The salary tag is added only when sex is 1.
        if (!annualSalary.isNullOrBlank() && sex == 1) {
            val format = String.format(
                context.getString(R.string.thumb_up_list_tag_annual),
                annualSalary.toString() + ""
            )
            attentionListBean.tags.add(format)
        }
        // hideDistance 0 means the distance is shown.
        attentionListBean.isShowDistance = hideDistance == 0
        attentionListBean.mediaType = mediaType
        if (mediaType == 1) { //表示是视频
            // Adds a query that asks the media server for a jpg frame, so the list can show a
            // still image for the video.
            attentionListBean.mediaUrl =
                "$mediaUrl?x-oss-process=video/snapshot,t_20,f_jpg,ar_auto,w_0,h_0,m_fast"
        } else { //图片
            attentionListBean.mediaUrl = mediaUrl
        }
        return attentionListBean
    }
}
