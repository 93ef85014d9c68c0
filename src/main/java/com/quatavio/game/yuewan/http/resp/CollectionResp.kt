/*
 * Models one page of collected media: paging counters plus a nullable list of DatasBean entries,
 * each with video or music links, a title, names and counts.
 */
package com.quatavio.game.yuewan.http.resp

class CollectionResp {
    var size = 0
    var total = 0
    var page = 0
    var pageNum = 0
    var datas: List<DatasBean>? = null

    class DatasBean {
        var videoId: String? = null
        var mediaId = 0
        var videoUrlLink: String? = null
        var coverUrlLink: String? = null
        var defId = 0
        var coverLink: String? = null
        var title: String? = null
        var mediaName: String? = null
        var mediaLinkUrl: String? = null
        var videoCount = 0
        var singer: String? = null
        var musicKeep: String? = null
    }
}
