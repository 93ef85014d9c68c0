package com.quatavio.game.yuewan.http.req

/**
 * 通用分页传参，param 由调用方赋值（FriendBoReq、AttentionMeBoReq、IndexSearchBoReq 等）
 */
class NormalPageListBo : PageRe<Any>()
