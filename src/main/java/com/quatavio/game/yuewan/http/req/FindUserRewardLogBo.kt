package com.quatavio.game.yuewan.http.req

/**
 *  获取打赏日志参数
 */

class FindUserRewardLogBo {

    /**
     * FORWARD 回复我的打赏
     * SEE   查看我的打赏
     * REWARD  我的打赏
     */
    var findType: String? = null

    /**
     *  打赏类型
     */
    var rewardType: String? = null

    /**
     * VIDEO 视频打赏
     * MOMENT  动态打赏
     */
    var rewardStatus: String? = null

    /**
     * TODAY今天  WEEK本周  MONTH本月  QUARTER季度  YEAR年度
     */
    var timeType: String? = null
}
