/*
 * Routes network requests from a view to one of four request models and sends their results back
 * to that view. Each on-verb method logs the url, with a fixed base prefix, and the parameter,
 * then hands both plus the request code to the matching model. The models were built with this
 * presenter as their listener, so they report back through onSuccess and onError, which forward to
 * httpView. onDestroy drops model references so that later requests through those models are
 * skipped.
 */
package com.quatavio.game.yuewan.base.presenter

import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.base.model.HttpFormModel
import com.quatavio.game.yuewan.base.model.HttpGetModel
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.base.model.HttpPutModel
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.util.Logger
import org.json.JSONException
import java.text.ParseException

class HttpPresenter(private var httpView: IHttp.IHttpView) : IHttp.IHttpPresenter,
    HttpModelListener {

    private var httpGetModel: IHttp.IHttpGetModel? = null
    private var httpFormModel: IHttp.IHttpFormModel? = null
    private var httpPostModel: IHttp.IHttpPostModel? = null
    private var httpPutModel: IHttp.IHttpPutModel? = null

    /**
     * Every model gets this presenter as its listener, which is how its responses reach onSuccess
     * and onError below.
     */
    init {
        httpGetModel = HttpGetModel(this)
        httpFormModel = HttpFormModel(this)
        httpPostModel = HttpPostModel(this)
        httpPutModel = HttpPutModel(this)
    }

    @Throws(ParseException::class)
    override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
        Logger.i("url--https://api.example/${url}")
        Logger.i("result--${baseResp.result}")
        httpView.onSuccess(url, baseResp.result, reqCode)
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        Logger.i("url--https://api.example/${url}")
        Logger.i("errorCode--${errorCode}errorMsg--${errorMsg}")
        httpView.onError(url, errorCode, errorMsg, reqCode)
    }

    override fun onGet(url: String, any: Any?, reqCode: Int) {
        Logger.i("url--https://api.example/${url}")
        Logger.i("param--${any}")
        // The safe call means that once onDestroy has cleared httpGetModel, the request is dropped
        // without an error.
        httpGetModel?.doGet(url, any, reqCode)
    }

    override fun onForm(url: String, any: Any?, reqCode: Int) {
        Logger.i("url--https://api.example/${url}")
        Logger.i("param--${any}")
        httpFormModel?.doForm(url, any, reqCode)
    }

    override fun onPost(url: String, any: Any?, reqCode: Int) {
        Logger.i("url--https://api.example/${url}")
        Logger.i("param--${any}")
        httpPostModel?.doPost(url, any, reqCode)
    }

    override fun onPut(url: String, any: Any?, reqCode: Int) {
        Logger.i("url--https://api.example/${url}")
        Logger.i("param--${any}")
        httpPutModel?.doPut(url, any, reqCode)
    }

    /**
     * After this, onGet, onForm and onPost find null models and do nothing.
     */
    override fun onDestroy() {
        this.httpGetModel = null
        this.httpFormModel = null
        this.httpPostModel = null
    }
}
