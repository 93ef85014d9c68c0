/*
 * Groups the contracts of a layered request flow. Each per-method model (post, put, get, form)
 * extends HttpCallback, so it receives its own results. A presenter forwards requests with a
 * request code and is torn down by onDestroy. A view receives success or error keyed by URL and
 * request code.
 */
package com.quatavio.game.yuewan.base.listener

import com.quatavio.game.yuewan.http.HttpCallback
import org.json.JSONException
import java.text.ParseException

interface IHttp {

    interface IHttpPostModel : HttpCallback {
        fun doPost(url:String,any: Any?)
        fun doPost(url:String,any: Any?,reqCode:Int)
    }

    interface IHttpPutModel : HttpCallback {
        fun doPut(url:String,any: Any?)
        fun doPut(url:String,any: Any?,reqCode:Int)
    }

    interface IHttpGetModel : HttpCallback {
        fun doGet(url:String)
        fun doGet(url:String,any: Any?)
        fun doGet(url:String,any: Any?,reqCode:Int)
    }

    interface IHttpFormModel : HttpCallback {
        fun doForm(url:String)
        fun doForm(url:String,any: Any?)
        fun doForm(url:String,any: Any?,reqCode:Int)
    }

    /**
     * Results reach the view with the original URL and request code, so one view can tell apart
     * several requests it started.
     */
    interface IHttpView {
        @Throws(ParseException::class)
        fun onSuccess(url:String,any: Any?,reqCode:Int)
        @Throws(JSONException::class)
        fun onError(url: String,errorCode:String,errorMsg:String,reqCode:Int)
    }

    interface IHttpPresenter {
        fun onGet(url:String,any: Any?,reqCode:Int)
        fun onPost(url:String,any: Any?,reqCode:Int)
        fun onForm(url:String,any: Any?,reqCode:Int)
        fun onPut(url:String,any: Any?,reqCode:Int)
        fun onDestroy()
    }
}
