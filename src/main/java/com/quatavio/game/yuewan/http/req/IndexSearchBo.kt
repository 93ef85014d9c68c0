package com.quatavio.game.yuewan.http.req

/**
 * Coordinates are Double here, unlike the String fields of IndexSearchBoReq.
 */
class IndexSearchBo  {

    /**
     *  性别 1男 2女
     */
    var sex : Int? = null

    /**
     *  纬度
     */
    var latitude: Double? = null
    /**
     *  经度
     */
    var longitude : Double? = null

    var size : Int = 20

    var cityId: String? = null
    /**
     *  是否刷新，true 上拉刷新  false 下拉加载更多
     */
    var refreshFlag : Boolean = false
}
