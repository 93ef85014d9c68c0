package com.quatavio.game.yuewan.http.req

/**
 *  创建红包参数
 */
class CreateRedReq {

    // 接收用户id
    var receiveUserId: String? = null

    //    红包金额
    var redEnvelopeAmt: String? = null

}
