/*
 * Generic paged list wrapper whose every field is nullable, so missing keys stay null.
 */
package com.quatavio.game.yuewan.http.resp

class BaseDataResp<T> {
    var datas: List<T>? = null
    var page: Int? = null
    var pageNum: Int? = null
    var size: Int? = null
    var total: Int? = null
}
