/*
 * Mutable item of the square feed holding author details, post content, images and like state.
 */
package com.quatavio.game.yuewan.bean

import java.util.ArrayList

/**
 * 王者广场Item数据
 */
class SquareBean {
    var uniqueId: String? = null
    var userId: String? = null
    var headerUrl: String? = null
    var nickName: String? = null
    var pubTime: Long? = null
    var isIdentify: Boolean = false//是否实名认证
    var auditStatus: String? = null
    var isVIP: Int? = null//是否是VIP
    var content: String? = null
    /**
     * The capacity of four is only a sizing hint; the list can hold more URLs.
     */
    var imageUrls = ArrayList<String>(4)
    var likeCount: Int = 0//点赞总数
    var isLike: Boolean = false//是自己已点赞
    var isSelf: Boolean = false//是否是自己


    var sex: Int? = 1
    var address: String? = null
}
