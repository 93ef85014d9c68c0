/*
 * Video entry that gives its thumbnail as the image and its tag, passed through getNullString, as
 * the left label.
 */
package com.quatavio.game.yuewan.http.resp

class InfoVideoResp : BaseVideoNavResp {
    var lable: String? = null//标签
    var picUrl: String? = null//视频缩略图路径
    override fun getImgUrl(): String? = picUrl
    override val leftLable: String get() = getNullString(lable)
}
