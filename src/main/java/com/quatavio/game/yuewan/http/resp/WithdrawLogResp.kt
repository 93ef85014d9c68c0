/*
 * Holds one withdrawal log record from the server; every field is nullable with a null default, so
 * a no-argument constructor also exists.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * Amounts and rates are strings, not numbers.
 */
data class WithdrawLogResp(
        var alipayAccount: String? = null,
        var alipayName: String? = null,
        var applyAmt: String? = null,
        var gmtCreated: Long? = null,
        var gmtModified: String? = null,
        var handlingFeeAmt: String? = null,
        var handlingFeeRate: String? = null,
        var id: String? = null,
        var realAmt: String? = null,
        var refuseReason: String? = null,
        var rejectReason: String? = null,
        var userId: String? = null,
        var withdrawStatus: String? = null
)
