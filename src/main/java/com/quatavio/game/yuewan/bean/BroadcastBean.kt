/*
 * Holds one broadcast entry for display, built from a BroadcastListVo by the companion's factory.
 * The factory copies most fields directly and derives a few: the media type from whether a video
 * is present, one url list from the comma-separated image and video strings, and a combined
 * time-and-place line. Fields not set by the factory keep their declared defaults.
 */
package com.quatavio.game.yuewan.bean

import com.quatavio.game.yuewan.http.resp.BroadcastListVo
import com.quatavio.game.yuewan.util.DateFormatUtil

class BroadcastBean {
    var uniqueId: String? = null
    var userId: String? = null
    var isSelf: Boolean = false
    var headerUrl: String? = null
    var nickName: String? = null
    var sex: Int? = 1
    var isVIP: Int? = null
    var isIdentify: Boolean = false
    var isLike: Boolean = false
    var likeCount: Int = 0
    var cityStr :String? = null
    var auditStatus: String? = null
    var imageUrls: ArrayList<String> = ArrayList(4)
    var mediaType: Int = 2
    var pubTime: Long? = null
    var isEnter :Boolean = false
    var enterNum :Int = 0
    var target: String ?= null
    var topic: String? = null
    var extra: String ?= null
    var arrangeTime: Long?= null
    var address: String? = null
    var activityTimeType: Int? = null
    var arrageContent: String? = null

    companion object {
        /**
         * Each call returns a fresh bean, so imageUrls starts empty and the adds below never mix
         * entries from different list items.
         */
        fun fromBroadcastListVo(vo: BroadcastListVo): BroadcastBean {
            val broadcastBean = BroadcastBean()
            broadcastBean.run {
                uniqueId = vo.id
                nickName = vo.nickname
                headerUrl = vo.avatar
                auditStatus = vo.auditStatus?.toString()
                isVIP = vo.isVIP
                pubTime = vo.createTime
                // A blank or missing video gives type 2, otherwise 3; images and video then share
                // imageUrls.
                mediaType = if (vo.video.isNullOrBlank()) 2 else 3
                // Image urls go in first, then video urls; blank pieces are skipped, so img "a,,b"
                // adds just "a" and "b".
                vo.img?.split(",")?.forEach {
                    if (it.isNotBlank()) {
                        imageUrls.add(it)
                    }
                }
                vo.video?.split(",")?.forEach {
                    if (it.isNotBlank()) {
                        imageUrls.add(it)
                    }
                }
                sex = vo.sex
                topic = vo.topic
                target = vo.target
                val longActivityTime = vo.activityTime?.toLongOrNull()
                // With section "S" the prefix is "S, "; a blank or null section gives an empty
                // prefix.
                val prefix = vo.section.isNullOrBlank().let { if (it) "" else "${vo.section}, " }
                // activityTime is read as seconds and multiplied by 1000 before formatting; a
                // non-numeric value gives an empty date part. With no usable time, section "S" and
                // regionId "R", the text is "S, R".
                arrageContent = "${longActivityTime?.let {
                    DateFormatUtil.formatMonthDate_(
                        longActivityTime * 1000)
                } ?: ""}$prefix${vo.regionId ?: ""}"
                activityTimeType = vo.activityTimeType
                extra = vo.illustration
                userId = vo.userId
                likeCount = vo.thumbUp?:0
                isLike = vo.isLike==1
                isSelf = vo.isSelf
                enterNum = vo.enterNum
                isEnter = vo.isEnter==1
                address = vo.regionId
                // Unlike the formatted text, arrangeTime keeps the raw seconds value, or null when
                // activityTime was missing or not a number.
                arrangeTime = if(longActivityTime==null) null else longActivityTime

                // cityStr falls back to an empty string, while address above stays null when
                // regionId is null.
                cityStr = vo.regionId ?: ""
            }

            return broadcastBean
        }
    }




}
