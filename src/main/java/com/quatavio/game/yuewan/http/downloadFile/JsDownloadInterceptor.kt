/*
 * Wraps the bodies of responses passing through the OkHttp chain so that reading them reports
 * download progress to a JsDownloadListener. The first source() call fires onStartDownload and
 * builds a counting source, whose read turns the running byte total into a whole percentage for
 * onProgress.
 */
package com.quatavio.game.yuewan.http.downloadFile

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * 下载拦截器：包装响应体，读取时把进度报给 listener
 */
class JsDownloadInterceptor(private val downloadListener: JsDownloadListener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A response without a body is passed back untouched, so no listener callback fires for
        // it.
        val body = response.body() ?: return response
        return response.newBuilder()
            .body(JsResponseBody(body, downloadListener))
            .build()
    }

    /**
     * Counts the bytes read; the percentage is reported only when it changes.
     */
    private class JsResponseBody(
        private val responseBody: ResponseBody,
        private val listener: JsDownloadListener
    ) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? = responseBody.contentType()

        override fun contentLength(): Long = responseBody.contentLength()

        override fun source(): BufferedSource {
            // The wrapped source is built once and cached, so onStartDownload fires only on the
            // first source() call and later calls share one byte count.
            if (bufferedSource == null) {
                listener.onStartDownload(contentLength())
                bufferedSource = Okio.buffer(progressSource(responseBody.source()))
            }
            return bufferedSource!!
        }

        private fun progressSource(source: Source): Source {
            return object : ForwardingSource(source) {
                var totalBytesRead = 0L
                /**
                 * Starts at -1 so that the first computed value, even 0, differs from it and is
                 * reported.
                 */
                var lastProgress = -1

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    val length = contentLength()
                    if (bytesRead != -1L) {
                        totalBytesRead += bytesRead
                    }
                    // 未知长度时只在读完时报 100
                    val progress = when {
                        // Integer division floors the result: 512 of 2048 bytes gives 25, and 2047
                        // of 2048 gives 99 until the last bytes arrive.
                        length > 0 -> (totalBytesRead * 100 / length).toInt()
                        bytesRead == -1L -> 100
                        else -> lastProgress
                    }
                    if (progress != lastProgress && progress >= 0) {
                        lastProgress = progress
                        listener.onProgress(progress)
                    }
                    return bytesRead
                }
            }
        }
    }
}
