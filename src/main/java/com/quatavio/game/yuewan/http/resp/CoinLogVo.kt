package com.quatavio.game.yuewan.http.resp

/**
 * Every field is a nullable String defaulting to null, including amounts and rates, so an absent
 * field stays null and numbers need parsing first.
 */
class CoinLogVo {
    /** 用户ID*/
    var userId: String? = null
    /** 子用户id*/
    var childUserId: String? = null
    /** 消费用户ID*/
    var spendUserId: String? = null
    /** 消费子用户ID*/
    var spendChildUserId: String? = null
    /** 变化金额*/
    var changeAmt: String? = null
    /** 变化前金额 coin*/
    var changeBeforeCoin: String? = null
    /** 变化后金额 coin*/
    var changeAfterCoin: String? = null
    /** 变化事件*/
    var changeEvent: String? = null
    /** 备注*/
    var remark: String? = null
    /** 分成比率*/
    var commissionRate: String? = null
    /** 消费用户昵称*/
    var spendUserNickname: String? = null
    /** 变化类型*/
    var changeType: String? = null
    /** 记录ID*/
    var id: String? = null
    /** 用户头像*/
    var avatar: String? = null
    /** 分成返利金额*/
    var commissionAmt: String? = null
    /** 变化时间*/
    var gmtCreated: String? = null
}
