/*
 * Carries a moment id, a count and a flag; FormApi's PostThumbUp returns it.
 */
package com.quatavio.game.yuewan.http.resp

import java.io.Serializable

/**
 * 点赞结果，经本地广播传递，所以是 Serializable
 */
class LikeResultVo : Serializable {
    var momentId: String? = null
    var count: Long = 0
    /**
     * 1 已点赞，其他为未点赞
     */
    var flag: Int = 0
}
