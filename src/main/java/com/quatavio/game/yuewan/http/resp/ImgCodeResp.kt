/*
 * Wraps imgCode, which Gson reads from the JSON key "imgCode".
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

data class ImgCodeResp(
    @SerializedName("imgCode")
    var imgCode: String

)
