package com.quatavio.game.yuewan.http.req

/**
 * 广播列表分页传参，每页 20 条，param 预置为 BroadcastBoReq
 */
class BroadcastPageReq : PageRe<BroadcastBoReq>() {
    init {
        size = 20
        param = BroadcastBoReq()
    }
}
