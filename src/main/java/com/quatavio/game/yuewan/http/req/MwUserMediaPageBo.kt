/*
 * Media query for one user; mediaType defaults to 1, images.
 */
package com.quatavio.game.yuewan.http.req

class MwUserMediaPageBo {
    /**
     * 用户id
     */
    var friendId: String? = null
    /**
     * 1-- 图片   2 -- 视频
     */
    var mediaType: Int = 1
}
