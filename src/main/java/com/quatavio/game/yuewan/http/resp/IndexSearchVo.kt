/*
 * Holds one batch of search results, a scroll id for the next request, and a clean flag.
 */
package com.quatavio.game.yuewan.http.resp

class IndexSearchVo {
    var scrollId: String? = null
    var indexUserInfoVoList: ArrayList<IndexUserInfoVo>? = null
    var cleanFlag = false
}
