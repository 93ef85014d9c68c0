package com.quatavio.game.yuewan.http.resp

/**
 * 动态列表分页返回
 */
class SquareHomeListPageVo : PageVo<MomentsInfoVo>()
