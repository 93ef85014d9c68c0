/*
 * Query for reward statistics; both fields stay null until the caller sets them.
 */
package com.quatavio.game.yuewan.http.req

class FindUserRewardLogStatisticalBoReq {

    /**
     *  查询类型	SEND:我的打赏,RECEIVE:回复我的打赏,LOOK:查看我的打赏
     */
    var findType: String? = null

    /**
     * WEEK:周,MONTH:月,QUARTER:季度
     */
    var timeType: String? = null
}
