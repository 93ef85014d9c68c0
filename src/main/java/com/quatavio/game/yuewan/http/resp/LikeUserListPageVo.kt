package com.quatavio.game.yuewan.http.resp

/**
 * 点赞/报名用户分页返回
 */
class LikeUserListPageVo : PageVo<MomentLikeRelationUserVo>()
