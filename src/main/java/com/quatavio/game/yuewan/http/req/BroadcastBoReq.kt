/*
 * Query fields for a request; numbers use nullable Int and Double, while ids, times and the region
 * value are strings.
 */
package com.quatavio.game.yuewan.http.req

class BroadcastBoReq {
    //Id
    var id: String? = null
    //用户Id
    var userId: String? = null
    //开始时间
    var startTime: String? = null
    //结束时间
    var endTime: String? = null
    /**
     * Starts at 2; every other field starts as null.
     */
    var timeType: Int? = 2
    var sex: Int? = null
    var queryType: Int? = null
    var queryId: String? = null
    var status: Int? = null
    var regionValue: String? = null //维度值
    var isShow: String? = null       //是否展示
    var lon: Double? = null          //经度
    var lat: Double? = null

}
