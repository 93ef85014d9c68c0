/*
 * Three nullable String fields, all null until set; mediaIndex is held as text, not a number.
 */
package com.quatavio.game.yuewan.http.req

class UserMediaReq {
    var mediaIndex: String? = null //位置
    var mediaType //类型
            : String? = null
    var mediaUrl //地址
            : String? = null
}
