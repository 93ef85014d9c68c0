/*
 * Inner parameter of CommentReq, holding only the nullable mediaId.
 */
package com.quatavio.game.yuewan.http.req

data class CommentParm(
    var mediaId: String? = null,
)
