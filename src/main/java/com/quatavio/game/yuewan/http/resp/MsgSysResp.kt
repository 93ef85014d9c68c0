/*
 * Holds a message summary that Gson reads from the annotated JSON keys: content, count, deleted
 * flag, creation time, numeric type and its description.
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

data class MsgSysResp(
    @SerializedName("content")
    var content: String,
    @SerializedName("count")
    var count: Int,
    @SerializedName("deleted")
    var deleted: Boolean,
    @SerializedName("gmtCreated")
    var gmtCreated: Long,
    @SerializedName("type")
    var type: Int,
    @SerializedName("typeDesc")
    var typeDesc: String
)
