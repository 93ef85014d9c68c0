/*
 * Two mutable boolean flags, each false until something sets it.
 */
package com.quatavio.game.yuewan.http.resp

class VipFlagAndPayLogVo {
    var vipFlag: Boolean = false
    var existPayLog: Boolean = false
}
