/*
 * Holds a payment result with merchant, order, product and channel numbers and a signature; with
 * no annotations, the JSON keys must match the property names.
 */
package com.quatavio.game.yuewan.http.resp

class PayInfo {
    var appCode: Int? = null
    var appMesg: String? = null
    var channelNo: String? = null
    var mchNo: String? = null
    var mchOrderNo: String? = null
    var payInfo: String? = null
    var payMoney: Double? = null
    var payStatus: String? = null
    var productNo: String? = null
    var sign: String? = null
    var version: String? = null
}
