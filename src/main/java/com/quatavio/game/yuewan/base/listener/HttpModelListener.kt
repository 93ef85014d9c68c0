package com.quatavio.game.yuewan.base.listener

import com.quatavio.game.yuewan.http.resp.BaseResp
import org.json.JSONException
import java.text.ParseException

/**
 * 公共返回拦截
 */
interface HttpModelListener {

    /**
     * 请求成功 
     */
    @Throws(ParseException::class, JSONException::class)
    fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {}

    /**
     * 请求失败的公共处理
     */
    @Throws(JSONException::class)
    fun onError(url: String,errorCode: String, errorMsg: String, reqCode: Int) {}
}
