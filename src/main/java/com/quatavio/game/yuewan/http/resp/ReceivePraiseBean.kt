/*
 * Holds one entry's fields in an immutable data class; only userId may be null, and it defaults to
 * null when the constructor omits it.
 */
package com.quatavio.game.yuewan.http.resp

data class ReceivePraiseBean(
    val avatars: String,
    val cateType: Int,
    val defId: String,
    val gmtCreated: Long,
    val gmtModified: Long,
    val id: Int,
    val messageId: String,
    val messageType: String,
    val pathMessage: String,
    val state: Int,
    val userId: String? = null,
    val userMessage: String,
    val userName: String,
    val videoId: String
)
