/*
 * Holds paging fields as strings, defaulting to page "1" and pageNum "10".
 */
package com.quatavio.game.yuewan.http.resp

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson uses, and
 * missing keys keep these defaults.
 */
open class PageResp(
    @SerializedName("page")
    var page: String = "1",
    @SerializedName("pageNum")
    var pageNum: String = "10",
    @SerializedName("size")
    var size: String = "",
    @SerializedName("total")
    var total: String = ""
)
