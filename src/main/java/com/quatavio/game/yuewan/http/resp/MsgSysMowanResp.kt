/*
 * Holds one message record that Gson fills from the annotated JSON keys: sender, recipient, title,
 * content, id, creation time and a numeric type.
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

data class MsgSysMowanResp(
    @SerializedName("content")
    var content: String,
    @SerializedName("from")
    var from: String,
    @SerializedName("gmtCreated")
    var gmtCreated: Long,
    @SerializedName("id")
    var id: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("to")
    var to: String,
    @SerializedName("type")
    var type: Int
)
