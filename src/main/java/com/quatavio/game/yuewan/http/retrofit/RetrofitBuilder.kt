/*
 * Configures and creates a Retrofit service implementation. The init and add methods store
 * settings and return the same builder for chaining. Then build applies the settings to an OkHttp
 * client and asks Retrofit for a proxy of the given interface, with RxJava2 call adapting and Gson
 * conversion.
 */
package com.quatavio.game.yuewan.http.retrofit

import com.quatavio.game.yuewan.constant.HttpConstants

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {
    private var interceptor: Interceptor? = null
    /**
     * Seconds; this one value sets the connect, write and read timeouts alike.
     */
    private var timeOut: Long=HttpConstants.TIME_OUT
    private var baseUrl: String = ""
    private val builder = OkHttpClient.Builder()
    fun initTimeOut(timeOut: Long):RetrofitBuilder {
        this.timeOut = timeOut
        return this
    }

    fun initBaseUrl(baseUrl: String):RetrofitBuilder {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * Holds a single interceptor, so a later call replaces an earlier one.
     */
    fun addInterceptor(interceptor: Interceptor):RetrofitBuilder {
        this.interceptor = interceptor
        return this
    }

    fun <T> build(service: Class<T>): T{
        with(builder){
            connectTimeout(timeOut, TimeUnit.SECONDS)
            writeTimeout(timeOut, TimeUnit.SECONDS)
            readTimeout(timeOut, TimeUnit.SECONDS)
            addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
            // Added after the pass-through interceptor, so it runs later in the chain.
            interceptor?.let {
                addInterceptor(it)
            }
        }

        val retrofit = Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()

        return retrofit.create(service)
    }
}
