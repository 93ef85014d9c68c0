/*
 * Holds one page of watch records; the counters default to zero and datas defaults to null, so
 * callers must null-check the list.
 */
package com.quatavio.game.yuewan.http.resp

class WatchRecordResp {
    var page = 0
    var pageNum = 0
    var size = 0
    var total = 0

    var datas: List<DatasBean>? = null

    class DatasBean {

        var defId = 0
        var lastPlayTime = 0
        var mediaId = 0
        var mediaLinkUrl: String? = null
        var mediaName: String? = null
        var cateType = 0
        var userId = 0
    }
}
