/*
 * Latitude and longitude kept as strings, both null until the caller sets them.
 */
package com.quatavio.game.yuewan.http.req

class MsgGzParams {

    var lat: String? = null
    var lng: String? = null
}
