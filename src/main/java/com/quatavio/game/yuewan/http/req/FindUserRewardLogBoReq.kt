/*
 * Paging request whose query param starts as a fresh FindUserRewardLogBo.
 */
package com.quatavio.game.yuewan.http.req

/**
 * 打赏日志分页传参，param 预置为 FindUserRewardLogBo
 */
class FindUserRewardLogBoReq : PageRe<FindUserRewardLogBo>() {
    init {
        param = FindUserRewardLogBo()
    }
}
