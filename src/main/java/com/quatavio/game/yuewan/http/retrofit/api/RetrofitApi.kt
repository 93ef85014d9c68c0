package com.quatavio.game.yuewan.http.retrofit.api

/**
 * 通用接口，暂无方法
 */
interface RetrofitApi
