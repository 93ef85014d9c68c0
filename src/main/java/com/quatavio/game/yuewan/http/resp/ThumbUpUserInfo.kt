/*
 * Holds an id, a query id and a latitude and longitude, all nullable.
 */
package com.quatavio.game.yuewan.http.resp

class ThumbUpUserInfo {
    var id: Long? = null
    var lat: Double? = null
    var lon: Double? = null
    var queryId: Long? = null
}
