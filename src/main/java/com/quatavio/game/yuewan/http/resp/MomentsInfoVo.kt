/*
 * Holds one moment (post) as returned by the server and converts it into a SquareBean for the
 * square list. The server's numeric and string codes are turned into the booleans and defaults the
 * bean uses. The comma-joined image string becomes the bean's image URL list.
 */
package com.quatavio.game.yuewan.http.resp

import com.quatavio.game.yuewan.bean.SquareBean

class MomentsInfoVo {
    var id: String? = null
    var createTime: Long? = null
    var updateTime //更新时间
            : Long? = null
    var auditStatus //0通过，1审核中，2未通过，3被搜索后无记录
            : String? = null
    var userId: String? = null
    var content // 动态内容
            : String? = null
    var status //状态 0正常，1冻结
            : Int? = null
    var nickname //昵称
            : String? = null
    var img // 动态图片
            : String? = null
    var lon //经度
            : Double? = null
    var lat //纬度
            : Double? = null
    var regionId //城市
            : String? = null
    var thumbUp //点赞数量
            : Int? = null
    var isVIP //是否是VIP
            : Int? = null
    var avatar //头像
            : String? = null
    var sex //性别
            : Int? = null
    var isShow //是否隐身，0隐身 1不隐身
            : Int? = null
    var isLike //	是否点赞，1是，2否
            : Int? = null
    var isSelf //是否自己
            : Boolean? = false

    fun toMomonets(): SquareBean {
        return SquareBean().also {
            it.headerUrl = avatar
            it.nickName = nickname
            it.content = content
            // With img "a.jpg,b.jpg", two URLs are appended. When img is null, nothing is added.
            img?.split(",")?.let { images -> it.imageUrls.addAll(images) }
            it.pubTime = createTime
            it.auditStatus = auditStatus
            it.isVIP = isVIP
            // A missing like count becomes 0.
            it.likeCount = thumbUp ?: 0
            // Only 1 means liked, so 2, null or any other value gives false.
            it.isLike = isLike == 1
            it.isSelf = isSelf ?: false
            it.sex = sex
            it.uniqueId = id
            // The region id is stored as the address as it is, without any lookup.
            it.address = regionId
            it.userId = userId
        }

    }
}
