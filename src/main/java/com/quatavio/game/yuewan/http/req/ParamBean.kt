package com.quatavio.game.yuewan.http.req

/**
 * 空查询条件，序列化为 {}
 */
class ParamBean
