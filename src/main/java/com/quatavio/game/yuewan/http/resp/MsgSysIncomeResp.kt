/*
 * Gson response for a system income message; each property is bound through @SerializedName to the
 * JSON key of the same name.
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

data class MsgSysIncomeResp(
        @SerializedName("avatar") var avatar: String,
        @SerializedName("content") var content: String,
        @SerializedName("gmtCreated") var gmtCreated: Long,
        @SerializedName("nickname") var nickname: String,
        @SerializedName("userId") var userId: String,
        @SerializedName("title") var title: String,

        )
