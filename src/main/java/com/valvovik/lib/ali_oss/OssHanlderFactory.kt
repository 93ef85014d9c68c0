/*
 * Uploads local files to an OSS bucket on a background thread and reports each result through a
 * shared handler. updateParam must run first, because it sets the context, token URL and maps that
 * the credential and client builders read. The batch put gets credentials once, builds one client
 * and calls the single-file put for each path. It stops at the first failure and then posts a
 * completion message, except when no token was obtained. Endpoint and bucket are companion state
 * written by the provider's onValidate callback.
 */
package com.valvovik.lib.ali_oss

import android.content.Context
import android.os.Handler
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.io.File
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class OssHanlderFactory {

    companion object {
        /**
         * Shared by all calls and replaced only when a callback is passed, so a batch without one
         * reports to the previous listener; while it is null, messages are dropped.
         */
        var handler: Handler? = null
        /**
         * Batches submitted through the array put run one after another on this single thread.
         */
        var excutorService: ExecutorService = Executors.newSingleThreadExecutor()!!
        var endPoint: String? = null
        var bucket: String? = null

        fun put(filePaths: Array<String?>, callback: OnUploadListener? = null) {
            // An empty array posts nothing, not even completion.
            if (filePaths.isEmpty()) return

            callback?.let {
                handler = OssHandler(it)
            }

            excutorService.execute {
                val credentialProvider = getOSSCredentialProvider()
                // A null token ends the batch with one failure message for the first path and no
                // completion message.
                if (credentialProvider.federationToken == null) {//获取token失败
                    handleMsg(
                        filePaths[0],
                        null,
                        appContext.getString(R.string.ali_oss_lib_error_cache_token)
                    )
                    return@execute
                }
                val ossClient = getOssClient(credentialProvider)
                for (filePath in filePaths) {
                    if (filePath.isNullOrBlank()) {//文件路径错误
                        handleMsg(
                            filePath,
                            null,
                            appContext.getString(R.string.ali_oss_lib_error_file_error)
                        )
                        // A blank path skips all remaining paths, but completion is still posted
                        // below.
                        break
                    }
                    // Passing the shared client avoids building one per file, and a false return
                    // stops the batch.
                    if (!put(filePath, ossClient)) break
                }
                handleMsg()//No arguments indicate upload completion
            }
        }

        private fun handleMsg(filePath: String? = null, downUrl: String? = null, msg: String? = null) {
            // The OssMsg goes in obj, which OssHandler casts back; calling with no arguments
            // produces the completion signal.
            val message = handler?.obtainMessage(0, 0, 0, OssMsg(filePath, downUrl, msg))
            message?.sendToTarget()
        }

        /**
         * Uploads one file synchronously on the calling thread. It returns true only after
         * putObject succeeds and a success message is posted; each false return first posts a
         * failure message.
         */
        fun put(filePath: String?, client: OSSClient? = null): Boolean {
            val ossClient =
                if (client != null) client else getOssClient() ?: run {//初始化ossclient 失败!
                    handleMsg(
                        filePath,
                        null,
                        appContext.getString(R.string.ali_oss_lib_error_client_error)
                    )
                    return false
                }
            val file = File(filePath)
            //判断文件是否存在
            if (!file.isFile) {
                handleMsg(filePath, null, appContext.getString(R.string.ali_oss_lib_error_file_error))
                return false
            }
            val fileName = file.name
            // Keeps only the extension: for photo.jpg, index 5 makes the key a random UUID plus
            // .jpg, and a name without a dot gets no suffix.
            val index = fileName.lastIndexOf(".")
            val objKey =
                UUID.randomUUID().toString() + if (index < 0) "" else fileName.substring(index)
            // bucket is whatever onValidate last stored, or null if it never ran.
            val request = PutObjectRequest(bucket, objKey, filePath)
            try {
                ossClient.putObject(request)

                val downUrl = ossClient.presignPublicObjectURL(request.bucketName, request.objectKey)
                handleMsg(filePath, downUrl)
                return true
            } catch (e: ClientException) {
                // 本地异常如网络异常等
                e.printStackTrace()
                // Falls back to the localized network text so errorMsg stays non-blank and
                // OssHandler reports failure.
                handleMsg(
                    filePath,
                    null,
                    e.message ?: appContext.getString(R.string.ali_oss_lib_error_net_error)
                )
            } catch (e: ServiceException) {
                // 服务异常
                Log.e("RequestId", "${e.requestId}")
                Log.e("ErrorCode", "${e.errorCode}")
                Log.e("HostId", "${e.hostId}")
                Log.e("RawMessage", "${e.rawMessage}")
                // A blank message would read as success, so the exception's own text stands in.
                handleMsg(filePath, null, if (e.rawMessage.isNullOrBlank()) e.toString() else e.rawMessage)
            }

            return false
        }

        fun getOSSCredentialProvider(): OSSCredentialProvider {
            // The comparison with true rejects both a null and a blank URL.
            if (getOssParamUrl?.isNotBlank() != true) {
                throw Exception("oss handler factory is not init!please excute updateParam() first!")
            }
            return OSSProvider(
                getOssParamUrl!!,
                queryMap,
                headerMap,
                object : OSSProvider.OnValidateTokenListener {
                    override fun onValidate(endPointUrl: String, bucketName: String) {
                        // getOssClient and the single-file put read these values afterwards.
                        endPoint = endPointUrl
                        bucket = bucketName
                    }

                    override fun onError(errorCode: String, errorMsg: String?) {
                        // Forwards token errors to the listener given to updateParam, if any.
                        errorListener?.onError(errorCode, errorMsg)
                    }
                })
        }

        /**
         * Assigned only in updateParam; reading them earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var headerMap: Map<String, String>
        lateinit var queryMap: Map<String, String>

        /**
         * Returns null instead of throwing when building the client or getting credentials fails,
         * including before updateParam.
         */
        fun getOssClient(ossProvider: OSSCredentialProvider? = null): OSSClient? {
            try {
                return OSSClient(
                    appContext,
                    endPoint,
                    ossProvider ?: getOSSCredentialProvider()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        var getOssParamUrl: String? = null
        var errorListener: OnErrorListener? = null
        /**
         * Also used for the error strings in put, so those failure paths need updateParam to have
         * run.
         */
        lateinit var appContext: Context

        /**
         * 注:初始化必须在Application onCreate 方法中调用
         */
        fun updateParam(
            context: Context,
            urlStr: String,
            query: Map<String, String>,
            header: Map<String, String> = HashMap(),
            errorListener: OnErrorListener? = null
        ) {
            // Later calls overwrite every value and affect only providers created afterwards.
            appContext = context
            getOssParamUrl = urlStr
            headerMap = header
            queryMap = query
            this.errorListener = errorListener
        }
    }

    interface OnErrorListener {
        fun onError(code: String, msg: String? = null)
    }
}
