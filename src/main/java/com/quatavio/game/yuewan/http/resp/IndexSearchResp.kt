package com.quatavio.game.yuewan.http.resp

/**
 * 关键字搜索用户分页返回
 */
class IndexSearchResp : PageVo<IndexUserInfoVo>()
