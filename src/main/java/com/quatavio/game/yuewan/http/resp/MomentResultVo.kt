package com.quatavio.game.yuewan.http.resp

class MomentResultVo {
    var type
            = 1
    var momentId //动态id
            : String? = null
    /**
     * Stays 0 (unpaid) when the response does not set it.
     */
    var payStatus //是否支付 0未支付 1已支付
            = 0
}
