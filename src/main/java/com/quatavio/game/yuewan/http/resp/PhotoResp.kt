/*
 * Being a data class, equality, hashCode and copy all include the mutable isSelected flag.
 */
package com.quatavio.game.yuewan.http.resp

data class PhotoResp(
    var imgUrl: String? = null,
    var videoType: Int = 0,
    var isSelected: Boolean = false,
)
