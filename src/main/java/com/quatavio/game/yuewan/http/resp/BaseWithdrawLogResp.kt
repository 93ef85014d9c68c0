/*
 * Paged list of WithdrawLogResp entries, with paging counters typed as non-null Ints.
 */
package com.quatavio.game.yuewan.http.resp

data class BaseWithdrawLogResp(
    val datas: List<WithdrawLogResp>,
    val page: Int,
    val pageNum: Int,
    val size: Int,
    val total: Int
)
