/*
 * Holds the parameters of one payment request in mutable, mostly nullable fields. Being
 * Serializable lets it be passed whole between components, and clone makes a copy to adjust per
 * request.
 */
package com.quatavio.game.yuewan.bean

import java.io.Serializable

class StartPayBo:Serializable, Cloneable{
    var broadcastId: String? = null
    var spendType: Int? = null
    var productName: String? = null
    //产品ID
    var photoId: String? = null
    var coinConfigId: String? = null

    //红包id
    var redEnvelopeId: Int? = null
    //约会订单ID
    var appointmentOrderId: String? = null
    var vipId: Int? = null

    //支付金额
    var paidAmt: Double? = null

    //应付金额
    var payableAmt: Double? = null
    var orderMag: String? = null

    //支付类型编码
    var paymentType: Int? = null

    //支付类型中文
    var paymentTypeCn: String? = null

    //应用类型
    var appType: Int = 1

    //终端类型 1安卓 2苹果
    var terminalType: Int = 1

    //1支付宝,2微信(原生),3汇付天下,4微信(第三方),5易联支付,6时代支付
    var paymentTypeSupport: ArrayList<Boolean>? = arrayListOf(true, true, true, true, true, true)
    //花赠接收用户id
    var spendUserId:Int?=null

    /**
     * super.clone() copies fields shallowly, so the copy shares the same paymentTypeSupport list
     * object. Changing that list through one instance changes it for both.
     */
    public override fun clone():StartPayBo{
        return super.clone() as StartPayBo
    }
}
