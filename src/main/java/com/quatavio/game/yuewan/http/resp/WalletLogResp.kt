/*
 * Wraps one page of WalletLogBean entries with non-null paging counters.
 */
package com.quatavio.game.yuewan.http.resp

data class WalletLogResp (
    val datas: List<WalletLogBean>,
    val page: Int,
    val pageNum: Int,
    val size: Int,
    val total: Int
)
