/*
 * Wraps one page of items with nullable counts; Gson must be given the concrete type of T to build
 * the datas items.
 */
package com.quatavio.game.yuewan.http.resp

open class PageVo<T>{
    var page: Int? = null
    var pageNum: Int? = null
    var size: Int? = null
    var total: Long? = null
    var datas: List<T>? = null
}
