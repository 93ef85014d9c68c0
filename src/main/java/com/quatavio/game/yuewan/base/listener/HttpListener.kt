/*
 * Declares overloads for starting GET, POST, PUT and form requests. Each takes a URL, and the
 * longer forms add a payload and an integer request code. Only GET and form also accept a URL
 * alone.
 */
package com.quatavio.game.yuewan.base.listener

/**
 * P与V的数据接口
 */
interface HttpListener {
    /**
     * get请求
     */
    fun onGet(url: String)
    fun onGet(url: String, any: Any)
    fun onGet(url: String, any: Any, reqCode: Int)

    /**
     * post请求 
     */
    fun onPost(url: String, any: Any)
    fun onPost(url: String, any: Any, reqCode: Int)

    /**
     * put请求
     */
    fun onPut(url: String, any: Any)
    fun onPut(url: String, any: Any, reqCode: Int)

    /**
     * form请求 
     */
    fun onForm(url: String)
    fun onForm(url: String, any: Any)
    fun onForm(url: String, any: Any, reqCode: Int)
}
