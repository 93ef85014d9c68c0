package com.quatavio.game.yuewan.bean

/**
 * Moment record. Every field is nullable, so any of them may be missing.
 */
class MomentsInfo {
    //朋友圈id
    var id: String? = null
    //用户id
    var userId: String? = null
    //状态
    var status: Int? = null
    //文本内容
    var content: String? = null
    //朋友圈权限
    var isShow: Int? = null
    //创建时间
    var createTime: String? = null
    var img: String? = null
    //地址对应id
    var regionId: String? = null
    //纬度
    var lat: Double? = null
    //经度
    var lon: Double? = null
    //点赞数
    var thumbUp: Int? = null
}
