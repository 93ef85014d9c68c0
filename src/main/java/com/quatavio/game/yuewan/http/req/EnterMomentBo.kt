/*
 * Optional string coordinates and moment id, all null by default.
 */
package com.quatavio.game.yuewan.http.req

class EnterMomentBo(
        var lat : String? = null,
        var lon : String? = null,
        var momentId: String? = null
)
