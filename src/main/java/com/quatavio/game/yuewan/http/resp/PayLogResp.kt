/*
 * Models one payment log record in which every field is a nullable String. Amounts, ids, statuses
 * and times therefore arrive as text, and any caller that needs numbers or dates must parse them
 * and handle null.
 */
package com.quatavio.game.yuewan.http.resp

class PayLogResp {
    var gmtCreated: String? = null
    var gmtModified: String? = null
    var id: String? = null
    var mchOrderNo: String? = null
    /**
     * paidAmt, payableAmt and preferentialAmt are separate strings, and this class does not
     * compute or check any relation between them.
     */
    var paidAmt: String? = null
    var payStatus: String? = null
    var payTime: String? = null
    var payableAmt: String? = null
    var paymentType: String? = null
    var paymentTypeCn: String? = null
    var preferentialAmt: String? = null
    var redEnvelopeId: String? = null
    var remark: String? = null
    var spendChildUserId: String? = null
    var spendType: String? = null
    var spendTypeCn: String? = null
    var spendUserNickname: String? = null
    var spendUserId: String? = null
    var tradeNo: String? = null
    var tradeStatus: String? = null
    var userId: String? = null
    var vipId: String? = null
    var vipName: String? = null

}
