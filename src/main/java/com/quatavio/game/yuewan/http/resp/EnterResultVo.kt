/*
 * Serializable result holder with a user, a moment, a count, a message and a flag that starts at
 * 1.
 */
package com.quatavio.game.yuewan.http.resp

import java.io.Serializable

class EnterResultVo : Serializable {
    var userId: String? = null
    var momentId: String? = null
    var count: Int = 0
    var flag: Int = 1
    var msg: String? = null
}
