/*
 * Carries a payment result as a code and a message, both null until set.
 */
package com.quatavio.game.yuewan.bean

class PayResultBean {
    var code: String? = null
    var message: String? = null
}
