/*
 * Holds one page of friend entries with its paging counters; datas defaults to null.
 */
package com.quatavio.game.yuewan.http.resp

data class FriendListDataResp(
    val datas: List<FriendListResp>? = null,
    val page: Int,
    val pageNum: Int,
    val size: Int,
    val total: Int
)
