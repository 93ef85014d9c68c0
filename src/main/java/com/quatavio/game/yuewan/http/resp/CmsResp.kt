/*
 * Identifier and name pair read by Gson under matching JSON keys.
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

data class CmsResp(
    @SerializedName("id") var id: String,
    @SerializedName("name") var name: String)
