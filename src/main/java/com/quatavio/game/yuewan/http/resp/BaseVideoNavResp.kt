/*
 * Only getImgUrl must be implemented; the label defaults to empty and both flags to false.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * 视频导航项：图片、左侧标签与选中状态
 */
interface BaseVideoNavResp {
    fun getImgUrl(): String?

    val leftLable: String
        get() = ""

    fun isSeclectStatus(): Boolean = false

    fun isChoose(): Boolean = false

    fun getNullString(str: String?): String = str ?: ""
}
