package com.quatavio.game.yuewan.http.resp

/**
 * 登录/注册返回
 */
class LoginResp {
    var token: String = ""
    /**
     * 1 男 2 女，0 未选择
     */
    var sex: Int = 0
    /**
     * true 时需先补充资料（选择性别）
     */
    var replenishInfo: Boolean = false
}
