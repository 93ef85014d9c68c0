package com.quatavio.game.yuewan.http.resp

/**
 * 广播列表分页返回
 */
class BroadcastListPageVo : PageVo<BroadcastListVo>()
