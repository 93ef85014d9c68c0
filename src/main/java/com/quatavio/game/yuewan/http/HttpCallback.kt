/*
 * Reports the outcome of one request, success or failure, with its URL and request code, so one
 * callback can serve several requests.
 */
package com.quatavio.game.yuewan.http

import org.json.JSONException
import java.text.ParseException

interface HttpCallback{
    @Throws(ParseException::class, JSONException::class)
    fun onResponse(url: String, any: Any, reqCode: Int)
    @Throws(JSONException::class)
    fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int)

}
