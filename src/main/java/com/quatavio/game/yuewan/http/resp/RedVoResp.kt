package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

/**
 * 红包领取记录
 */
data class RedVoResp(
    //发红包时间
    @SerializedName(value = "gmtCreated")
    var gmtCreated: String,
    @SerializedName(value = "gmtModified")
    var gmtModified: String,
    //领取id
    @SerializedName(value = "id")
    var id: String,
    @SerializedName(value = "receiveChildUserId")
    var receiveChildUserId: String,
    //领取时间
    @SerializedName(value = "receiveTime")
    var receiveTime: String,
    //领取人
    @SerializedName(value = "receiveUserId")
    var receiveUserId: String,
    //红包金额
    @SerializedName(value = "redEnvelopeAmt")
    var redEnvelopeAmt: String,
    @SerializedName(value = "redEnvelopeStatus")
    var redEnvelopeStatus: Int,
    //赠送人
    @SerializedName(value = "sendUserId")
    var sendUserId: String,
)
