/*
 * Each file's outcome arrives as a success with its URL or a failure with the exception, and
 * onComplete marks the end of the batch.
 */
package com.valvovik.lib.ali_oss

/**
 * 上传回调，在主线程回调（OssHandler）
 */
interface OnUploadListener {
    fun onUploadSuccess(filepath: String, url: String)

    fun onUploadFail(filepath: String, e: Exception)

    /**
     * 本批文件全部结束
     */
    fun onComplete()
}
