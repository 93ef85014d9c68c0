/*
 * Paging request whose query param starts as a fresh MwUserInvitePageBo.
 */
package com.quatavio.game.yuewan.http.req

/**
 * 邀请好友分页传参，param 预置为 MwUserInvitePageBo
 */
class MwUserInvitePageBoReq : PageRe<MwUserInvitePageBo>() {
    init {
        param = MwUserInvitePageBo()
    }
}
