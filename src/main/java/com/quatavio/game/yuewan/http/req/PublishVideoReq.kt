/*
 * Mutable holder for video publishing fields; only fileStatus, fileType, mediaType and uploadFrom
 * start with preset values, and the rest start null.
 */
package com.quatavio.game.yuewan.http.req

class PublishVideoReq {
    var area: String? = null
    var defId: String? = null
    var description: String? = null
    var fileName: String? = null
    var fileSize: Long? = null
    var fileStatus: String = "3"
    var fileType: String = "mp4"
    var height: String? = null
    var label: String? = null
    var linkUrl: String? = null
    var mediaType: String = "video"
    var musicId: String? = null
    var nickName: String? = null
    var title: String? = null
    /**
     * Its type is inferred from the literal as a non-null String, unlike the nullable fields
     * around it.
     */
    var uploadFrom = "3"
    var videoId: String? = null
    var width: String? = null
}
