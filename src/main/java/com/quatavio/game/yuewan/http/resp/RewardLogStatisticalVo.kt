/*
 * Mutable holder of four nullable strings, each null until assigned.
 */
package com.quatavio.game.yuewan.http.resp

class RewardLogStatisticalVo {
    var startDate: String? = null
    var endDate: String? = null
    var rewardBalance: String? = null
    var rewardCoin: String? = null
}
