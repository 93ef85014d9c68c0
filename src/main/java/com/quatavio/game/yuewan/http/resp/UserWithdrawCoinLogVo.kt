/*
 * Carries one coin withdrawal log entry: applied, fee and real amounts as strings, with the
 * creation time as a nullable Long.
 */
package com.quatavio.game.yuewan.http.resp

class UserWithdrawCoinLogVo {
    var applyAmt: String? = null
    //创建时间
    var gmtCreated: Long? = null
    var gmtModified: String? = null
    //手续费
    var handlingFeeAmt: String? = null
    //手续费率
    var handlingFeeRate: String? = null
    var id: String? = null
    //实际提现
    var realAmt: String? = null
}
