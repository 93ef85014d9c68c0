/*
 * Mutable holder whose seven nullable fields all start null and are set one at a time.
 */
package com.quatavio.game.yuewan.http.req

class SquareListBo {
    var endTime: String? = null
    var id: String? = null
    var isShow: Int? = null
    var queryId: String? = null
    var startTime: String? = null
    var status: Int? = null
    var userId: String? = null
}
