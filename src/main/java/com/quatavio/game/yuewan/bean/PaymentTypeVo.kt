/*
 * Describes one payment option with an Int type, a text value and a support flag, all null until
 * set.
 */
package com.quatavio.game.yuewan.bean

class PaymentTypeVo {
    var paymentType: Int? = null
    var paymentTypeCn: String? = null
    var support: Boolean? = null
}
