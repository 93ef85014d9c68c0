package com.quatavio.game.yuewan.http.downloadFile

/**
 * 下载进度回调。onStartDownload and onProgress come from the download thread; onFail and
 * onFinishDownload from the main thread (HttpUtils.downLoadFile).
 */
interface JsDownloadListener {
    /**
     * length is the body's content length, -1 when the server does not send one.
     */
    fun onStartDownload(length: Long)

    /**
     * progress is a percentage, 0..100.
     */
    fun onProgress(progress: Int)

    fun onFinishDownload()

    fun onFail(errorInfo: String)
}
