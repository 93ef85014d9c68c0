/*
 * Paged list of PayLogResp entries, with paging counters typed as non-null Ints.
 */
package com.quatavio.game.yuewan.http.resp

data class BasePayLogResp(
    val datas: List<PayLogResp>,
    val page: Int,
    val pageNum: Int,
    val size: Int,
    val total: Int
)
