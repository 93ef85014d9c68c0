package com.quatavio.game.yuewan.http.req

/**
 * spendType starts at 1, the monthly skill query, but accepts null.
 */
class FindVipFlagAndPayLogBo {
    /**
     *标签id
     */
    var spendUserId: String? = null
    /**
     *1《月》 查技能
     *2《月》 查等级
     *3《周》 技能
     *4《周》 等级
     */
    var spendType: Int? = 1
}
