/*
 * Generic reply envelope; Gson reads the JSON keys appCode and appMesg into code and msg, and
 * keeps success and result as named.
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

data class BaseResp<T>(
    @SerializedName("appCode") var code: String,
    @SerializedName("appMesg") var msg: String,
    @SerializedName("success") var success: Boolean,
    @SerializedName("result") var result: T?= null)
