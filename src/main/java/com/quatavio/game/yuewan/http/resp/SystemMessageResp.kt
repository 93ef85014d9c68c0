/*
 * Holds one page of system messages with the page number, size and total.
 */
package com.quatavio.game.yuewan.http.resp

data class SystemMessageResp(
    val datas: List<SystemMessageBean>,
    val page: Int,
    val pageNum: Int,
    val size: Int,
    val total: Int
)
