/*
 * Paging request that fixes the page size at 20 and presets param to a fresh ThumbUpUserInfo.
 */
package com.quatavio.game.yuewan.http.req

import com.quatavio.game.yuewan.http.resp.ThumbUpUserInfo

/**
 * 点赞/报名用户分页传参，每页 20 条，param 预置为 ThumbUpUserInfo
 */
class ThumbUpPageListBo : PageRe<ThumbUpUserInfo>() {
    init {
        size = 20
        param = ThumbUpUserInfo()
    }
}
