/*
 * Builds one shared set of the four Retrofit service interfaces, each from its own RetrofitBuilder
 * with the same timeout and base URL. The base URL is read from the yuewan.api system property,
 * with a default host, when the instance is constructed.
 */
package com.quatavio.game.yuewan.http.retrofit

import com.quatavio.game.yuewan.constant.HttpConstants
import com.quatavio.game.yuewan.http.retrofit.api.FormApi
import com.quatavio.game.yuewan.http.retrofit.api.GetApi
import com.quatavio.game.yuewan.http.retrofit.api.PostApi
import com.quatavio.game.yuewan.http.retrofit.api.RetrofitApi

class RetrofitManager {
    /**
     * Each service gets a separate OkHttp client and thus its own connection pool.
     */
    val retrofitApi: RetrofitApi =
        RetrofitBuilder().initTimeOut(HttpConstants.TIME_OUT)
                .initBaseUrl(System.getProperty("yuewan.api", "https://api.app.example/"))
                .build(RetrofitApi::class.java)
    val getApi: GetApi =
        RetrofitBuilder().initTimeOut(HttpConstants.TIME_OUT)
                .initBaseUrl(System.getProperty("yuewan.api", "https://api.app.example/"))
                .build(GetApi::class.java)
    val formApi: FormApi =
        RetrofitBuilder().initTimeOut(HttpConstants.TIME_OUT)
                .initBaseUrl(System.getProperty("yuewan.api", "https://api.app.example/"))
                .build(FormApi::class.java)
    val postApi: PostApi =
        RetrofitBuilder().initTimeOut(HttpConstants.TIME_OUT)
                .initBaseUrl(System.getProperty("yuewan.api", "https://api.app.example/"))
                .build(PostApi::class.java)
    //静态内部类单例模式
    private object RetrofitHolder {
        val holder = RetrofitManager()
    }

    companion object {
        /**
         * First access initializes RetrofitHolder, and the JVM's class-initialization lock makes
         * that create one instance lazily.
         */
        val retrofitInstance = RetrofitHolder.holder
    }
}
