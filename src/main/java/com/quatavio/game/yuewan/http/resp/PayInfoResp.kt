/*
 * Holds a payment result: a nullable payment payload and the integer id of its payment log.
 */
package com.quatavio.game.yuewan.http.resp

class PayInfoResp {
    var payInfo: PayInfo? = null
    var payLogId: Int? = null

}
