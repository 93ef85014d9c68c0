/*
 * Holds a user's fan, follow, praise and video counts, each defaulting to zero.
 */
package com.quatavio.game.yuewan.http.resp

class UserInfoCountsResp {
    var fansCount: Int = 0//粉丝
    var focusCount: Int = 0//关注
    var praiseCount: Int = 0//点赞
    var userId: Int = 0
    var videoCount: Int = 0//视频
}
