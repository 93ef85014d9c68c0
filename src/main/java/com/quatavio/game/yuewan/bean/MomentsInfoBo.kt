package com.quatavio.game.yuewan.bean

/**
 * Moment data to send. type, activityTimeType and privacy are never null and default to 0, 1 and
 * 0.
 */
class MomentsInfoBo {
    //类别
    var type: Int = 0
    //文本
    var content: String? = null
    //经度
    var lon: Double? = null
    //纬度
    var lat: Double? = null
    //地址对应id
    var regionId: String? = null
    //活动时间
    var activityTime: String? = null
    //更新时间
    var updateTime: String? = null
    //创建时间
    var createTime: String? = null
    //用户id
    var userId: String? = null
    //图片地址
    var img: String? = null
    //视频
    var video: String? = null
    //主题
    var topic: String? = null
    //交往对象
    var target: String? = null
    //期望活动时间
    var activityTimeType: Int = 1
    //小节
    var section: String? = null
    //地点：区域信息
    var regionValue: String? = null
    //可见范围
    var privacy: Int = 0
    //活动说明
    var illustration: String? = null
}
