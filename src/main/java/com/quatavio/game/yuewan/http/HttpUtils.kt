/*
 * Runs network calls through RxJava and turns their results into listener calls. http subscribes
 * on the io scheduler and reports to an HttpCallback on the main thread. handleResponse and
 * handleFailure take the same arguments as the two callback methods and turn them into
 * HttpModelListener calls. downLoadFile writes a download to a file.
 */
package com.quatavio.game.yuewan.http

import android.annotation.SuppressLint

import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.constant.HttpConstants
import com.quatavio.game.yuewan.http.downloadFile.JsDownloadInterceptor
import com.quatavio.game.yuewan.http.downloadFile.JsDownloadListener
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.retrofit.RetrofitBuilder
import com.quatavio.game.yuewan.http.retrofit.api.GetApi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import org.json.JSONException

import java.io.File
import java.io.InputStream
import java.text.ParseException

object HttpUtils {

    @SuppressLint("CheckResult")
    fun <T> http(url: String, observable: Observable<BaseResp<T>>, reqCode: Int, callback: HttpCallback) {

        // Set when an item arrives, before onResponse runs; if onResponse throws, RxJava passes
        // that exception to the error consumer, and this flag stops it being reported as a failure
        // too.
        var isOnResponse = false
        observable
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    isOnResponse = true
                    callback.onResponse(url, it, reqCode)
                },
                Consumer<Throwable> {
                    // 已收到响应时不再回调失败
                    if (!isOnResponse) {
                        // Every error is reported with the TIME_OUT code whatever its cause, so
                        // handleFailure shows the timeout message; a null exception message
                        // becomes an empty string.
                        callback.onFailure(url, HttpConstants.Code.TIME_OUT, it.message ?: "", reqCode)
                    }
                }
            )
    }


    /**
     * 文件下载
     */
    @SuppressLint("CheckResult")
    fun downLoadFile(url: String, file: File, listener: JsDownloadListener): Disposable {
        val interceptor = JsDownloadInterceptor(listener)
        // A new client is built per call, with its base URL read from the yuewan.api system
        // property. The body's byte stream is copied into file off the main thread, and both
        // streams are closed. Request and write errors reach onFail, and completion reaches
        // onFinishDownload. The returned Disposable stops the download.
        return RetrofitBuilder().initTimeOut(HttpConstants.TIME_OUT)//超时时间
            .initBaseUrl(System.getProperty("yuewan.api", "https://api.app.example/"))
            .addInterceptor(interceptor)
            .build(GetApi::class.java)
            .download(url)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .map(Function<ResponseBody, InputStream> { it.byteStream() })
            .observeOn(Schedulers.computation())
            .doOnNext(Consumer<InputStream> { inputStream ->
                // 将下载流写入目标文件
                inputStream.use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<InputStream> { },
                Consumer<Throwable> { listener.onFail(it.message ?: "") },
                Action { listener.onFinishDownload() }
            )
    }


    @Throws(ParseException::class, JSONException::class)
    fun handleResponse(url: String, any: Any, reqCode: Int, listener:HttpModelListener){
        if(any is BaseResp<*>){
            // Success needs both the success flag and the SUCCESS code; otherwise the server's own
            // code and msg go to onError.
            if (any.success && any.code==HttpConstants.Code.SUCCESS) {
                listener.onSuccess(url, any, reqCode)
            } else {
                listener.onError(url, any.code, any.msg, reqCode)
            }
        }else{
            // Any response that is not a BaseResp is reported as code 600, a data parse error.
            listener.onError( url, "600", "数据解析异常", reqCode)
        }
    }

    /**
     * A Map is returned as it is, not copied, and its key and value types are not checked; any
     * other input, such as a request object, gives a new empty map.
     */
    fun handleParam(any: Any): Map<String, String>{
        val params: MutableMap<String, String> = HashMap()
        if (any is Map<*, *>) {
            return any as Map<String, String>
        }
        return params
    }


    @Throws(JSONException::class)
    fun handleFailure(url: String, errorCode:String, errorMsg:String, reqCode: Int, listener:HttpModelListener){
        var message = errorMsg
        // TIME_OUT, 404, 500 and 600 get a fixed user message; any other code keeps errorMsg, and
        // the code itself is passed on unchanged.
        when(errorCode){
            HttpConstants.Code.TIME_OUT -> {
                message = "网络连接超时"
            }
            "404" -> {
                message = "服务器异常"
            }
            "500" -> {
                message = "服务器异常"
            }
            "600" -> {
                message = "数据解析异常"
            }
        }
        listener.onError(url, errorCode, message, reqCode)
    }

    fun httpPost(url: String, map: Map<String, String>, reqCode: Int, callback: HttpCallback) {
    }

    fun httpGet(url: String, map: Map<String, String>, reqCode: Int, callback: HttpCallback){
    }

    fun httpBody(url: String, any: Any, reqCode: Int, callback: HttpCallback){
    }
}
