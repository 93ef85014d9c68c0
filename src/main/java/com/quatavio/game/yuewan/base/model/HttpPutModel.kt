/*
 * Wires PUT callbacks the same way as the GET model, with results forwarded to HttpUtils along
 * with the constructor's listener. The three-argument doPut has an empty body, so it sends
 * nothing.
 */
package com.quatavio.game.yuewan.base.model

import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.http.HttpUtils

/**
 *@用途: 通用PUT请求类，并统一处理response和failure的回调
 */
class HttpPutModel(private val listener: HttpModelListener):IHttp.IHttpPutModel {
    override fun doPut(url: String, any: Any?) {
        // Defaults reqCode to 0 and passes any through unchanged.
        doPut(url, any, 0)
    }
    override fun onResponse(url: String, any: Any, reqCode: Int) {
        HttpUtils.handleResponse(url, any, reqCode, listener)
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        HttpUtils.handleFailure(url, errorCode, errorMsg, reqCode, listener)
    }

    override fun doPut(url: String, any: Any?, reqCode: Int) {
        // 暂未发送任何PUT请求
    }
}
