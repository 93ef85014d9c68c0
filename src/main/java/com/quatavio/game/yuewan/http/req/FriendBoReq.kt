/*
 * Data class with one optional attention value, so equality compares that value.
 */
package com.quatavio.game.yuewan.http.req

data class FriendBoReq(var attention: String? = null)
