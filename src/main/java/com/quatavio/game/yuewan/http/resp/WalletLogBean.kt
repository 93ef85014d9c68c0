/*
 * Holds one wallet log entry as a data class with sixteen mutable fields, all nullable strings
 * defaulting to null, so any field may be missing.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * Amounts, balances and rates are strings, so callers must parse them before doing arithmetic.
 */
data class WalletLogBean (
    var avatar: String? = null,
    var changeAfterBalance: String? = null,
    var changeAmt: String? = null,
    var changeBeforeBalance: String? = null,
    var changeEvent: String? = null,
    var changeType: String? = null,
    var childUserId: String? = null,
    var commissionAmt: String? = null,
    var commissionRate: String? = null,
    var gmtCreated: String? = null,
    var id: String? = null,
    var remark: String? = null,
    var spendChildUserId: String? = null,
    var spendUserId: String? = null,
    var spendUserNickname: String? = null,
    var userId: String? = null
)
