/*
 * Paging request whose query param starts as a fresh MsgGzParams.
 */
package com.quatavio.game.yuewan.http.req

/**
 * 关注提醒分页传参，param 预置为 MsgGzParams
 */
class MsgGzReq : PageRe<MsgGzParams>() {
    init {
        param = MsgGzParams()
    }
}
