/*
 * Paged list of blacklist entries, each holding profile text and two user ids.
 */
package com.quatavio.game.yuewan.http.resp

class BlacklistResp {
    class Data  {
        var avatars: String? = null
        var intro: String? = null
        var nickName: String? = null
        var nowUserId = 0
        var userId = 0
        /**
         * Defaults to true for each new entry.
         */
        var isBlack = true
    }

        var datas: List<Data>? = null
        var page: Int? = null
        /**
         * These counters default to 0, while page defaults to null.
         */
        var pageNum = 0
        var size = 0
        var total = 0
}
