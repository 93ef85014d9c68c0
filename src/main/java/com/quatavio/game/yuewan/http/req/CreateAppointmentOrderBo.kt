package com.quatavio.game.yuewan.http.req

import java.math.BigDecimal

//创建约会订单
class CreateAppointmentOrderBo(
    var amt: BigDecimal = BigDecimal.ZERO,
    var payUserId: String? = null,
)
