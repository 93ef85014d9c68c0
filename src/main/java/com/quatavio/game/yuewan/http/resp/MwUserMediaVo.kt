/*
 * Describes one user media item with its audit details; every field is nullable, and the
 * timestamps are kept as strings rather than numbers.
 */
package com.quatavio.game.yuewan.http.resp

class MwUserMediaVo {
    var auditStatus: Int? = null
    var auditUserId: String? = null
    var gmtAudit: String? = null
    var gmtCreated: String? = null
    var gmtModified: String? = null
    var id: String? = null
    var mediaIndex: String? = null
    var mediaType: Int? = null
    var mediaUrl: String? = null
    var userId: String? = null
}
