package com.quatavio.game.yuewan.http.req

class IndexSearchBoReq{

    /**
     *  性别 1男 2女
     */
    var sex : Int? = null

    /**
     *  纬度
     */
   var latitude: String? = null

    /**
     *  经度
     */
   var longitude : String? = null

   /**
    * No default here, unlike the 20 in IndexSearchBo; unset size stays null.
    */
   var size : Int? = null

    /**
     *  用户输入的聊天返回，模糊搜索用户  
     */
    var keyword: String? = null

    var cityId: String? = null

    /**
     *  是否刷新，true 上拉刷新  false 下拉加载更多
     */
    var refreshFlag : Boolean? = null
}
