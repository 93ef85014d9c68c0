/*
 * Runs upload results on the main thread. It reads each message's OssMsg: a blank path signals the
 * batch finished, a blank error means success, and anything else is a failure.
 */
package com.valvovik.lib.ali_oss

import android.os.Handler
import android.os.Looper
import android.os.Message

class OssHandler(var onUploadListener: OnUploadListener?) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message?) {

        msg?.let {
            val obj = it.obj as OssMsg
            if (obj.filePath.isNullOrBlank()) {
                onUploadListener?.onComplete()
            } else {
                if (obj.errorMsg.isNullOrBlank()) {
                    onUploadListener?.onUploadSuccess(obj.filePath!!, obj.downUrl!!)
                } else {
                    onUploadListener?.onUploadFail(obj.filePath!!, Exception(obj.errorMsg))
                }

            }
        }
    }

}
