/*
 * Uploads files to object storage in two steps. A GET to media/oss/token fetches temporary
 * credentials. Its success callback passes them, together with the file paths and listeners, to
 * OssSimpleHandlerFactory.put. If the request fails, the upload never starts and errorListener
 * receives the code and message. Both listeners are optional.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssSimpleHandlerFactory
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpGetModel
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.MediaOssResp

class OssHandlerUtils {

    companion object{

        fun putFiles(
            context: Context,
            filepaths: Array<String>,
            uploadListener: OnUploadListener? = null,
            errorListener: OssSimpleHandlerFactory.OnErrorListener? = null
        ) {
            HttpGetModel(object : HttpModelListener {
                override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                    (baseResp.result as MediaOssResp).apply {
                        OssSimpleHandlerFactory.put(
                            context,
                            accessKeyId, accessKeySecret,
                            securityToken, expiration,
                            endpoint,
                            bucket,
                            errorListener, filepaths, uploadListener)
                    }

                }

                override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                    errorListener?.onError(errorCode, errorMsg)
                }

            }).doGet("media/oss/token")
        }

    }




}
