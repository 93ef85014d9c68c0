/*
 * Paged request wrapping a CommentParm; all three fields are required.
 */
package com.quatavio.game.yuewan.http.req

data class CommentReq(
    var param: CommentParm,
    var page: Int,
    var size: Int
)
