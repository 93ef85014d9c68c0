/*
 * Immutable system message record whose fields are all non-null, with timestamps held as Long
 * values.
 */
package com.quatavio.game.yuewan.http.resp

data class SystemMessageBean(
    val gmtCreated: Long,
    val gmtModified: Long,
    val id: Int,
    val message: String,
    val messageTite: String,
    val state: Int,
    val userId: String
)
