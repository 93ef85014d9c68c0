/*
 * Report payload; every constructor argument defaults to null, so any of them may be omitted.
 */
package com.quatavio.game.yuewan.http.req

class ReportBo(
    var dataId: String? = null,
    var type: Int? = null,
    var reason: String? = null,
    var pic: String? = null,
    var extraReason: String? = null
)
