/*
 * Carries a media item's id and its total collect count as strings.
 */
package com.quatavio.game.yuewan.http.resp

class CollectResp {
    //#媒体id
    var mediaId: String? = null

    //#总收藏数量
    var collectTotal: String? = null
}
