/*
 * Wraps a list of ReceivePraiseBean entries together with its paging counters.
 */
package com.quatavio.game.yuewan.http.resp

data class ReceivePraiseResp(
    val datas: List<ReceivePraiseBean>,
    val page: Int,
    val pageNum: Int,
    val size: Int,
    val total: Int
)
