/*
 * Uploads local files to an OSS bucket on one background thread and reports each outcome through
 * an Android Handler as an OssMsg holding the file path, a URL and an error text. The multi-file
 * put builds a credential provider and an OSSClient, then runs the single-file put on each path in
 * order and stops at the first failure. After the loop it posts a message with every field null.
 * The handler and executor live in the companion object, so every call shares them, and each
 * upload reports to whatever handler is set when it posts.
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
import java.util.UUID
import java.util.concurrent.Executors

class OssSimpleHandlerFactory {

    /**
     * Receives error code and text from token validation, forwarded by getOSSCredentialProvider.
     */
    interface OnErrorListener {
        fun onError(code: String, msg: String? = null)
    }


    companion object {
        /**
         * While this is null, handleMsg builds no message, so results are silently dropped.
         */
        var handler: Handler? = null
        /**
         * A single thread runs queued uploads one at a time in submission order, so uploads from
         * separate calls never overlap.
         */
        var excutorService = Executors.newSingleThreadExecutor()

        /**
         * Posts with what, arg1 and arg2 all 0. A success carries file and url, a failure carries
         * file and msg, and the end marker carries nothing.
         */
        private fun handleMsg(file: String?, url: String? = null, msg: String? = null) {
            val ossMsg = OssMsg(file, url, msg)
            val message = handler?.obtainMessage(0, 0, 0, ossMsg)
            message?.sendToTarget()
        }


        /**
         * 上传单个文件
         * @param filePath 需要上传的文件绝对路径
         * @param bucketName oss空间名称
         * @param client 上传oss client
         */
        fun put(
            context: Context,
            filePath: String?,
            bucketName: String?,
            client: OSSClient? = null
        ): Boolean {

            // A null client reaches here when getOssClient failed to build one.
            if (client == null) {
                handleMsg(filePath, null, context.getString(R.string.ali_oss_lib_error_client_error))
                return false
            }
            val file = File(filePath)
            if (!file.isFile) {
                handleMsg(filePath, null, context.getString(R.string.ali_oss_lib_error_file_error))
                return false
            }
            // The object key is a random UUID plus the file's extension with its dot, so
            // same-named files never collide. For example, "photo.jpg" gives "<uuid>.jpg",
            // "README" gives just "<uuid>", and ".bashrc" (index 0) gives "<uuid>.bashrc".
            val name = file.name
            val index = name.lastIndexOf(".")
            val key = UUID.randomUUID().toString() + if (index < 0) "" else name.substring(index)
            val request = PutObjectRequest(bucketName, key, filePath)

            try {
                // putObject is the SDK's synchronous call, so this method blocks until the upload
                // ends and must not run on the main thread.
                client.putObject(request)
                // The public URL is built from the request's bucket and key and becomes the
                // success message.
                val url =
                    client.presignPublicObjectURL(request.bucketName, request.objectKey)
                handleMsg(filePath, url)
            } catch (e: ClientException) {
                // Client-side and network failures land here. A null exception message falls back
                // to the generic network error string.
                e.printStackTrace()
                handleMsg(
                    filePath,
                    null,
                    e.message ?: context.getString(R.string.ali_oss_lib_error_net_error)
                )
                return false
            } catch (e: ServiceException) {
                // The service's request id, error code, host id and raw text are logged for
                // diagnosis before the failure is reported.
                Log.e("RequestId", "${e.requestId}")
                Log.e("ErrorCode", "${e.errorCode}")
                Log.e("HostId", "${e.hostId}")
                Log.e("RawMessage", "${e.rawMessage}")
                // A blank message would read as success, so the exception's own text stands in.
                handleMsg(filePath, null, if (e.rawMessage.isNullOrBlank()) e.toString() else e.rawMessage)
                return false
            }
            // Returns true only when both the upload and the URL step completed without an
            // exception.
            return true
        }


        /**
         * 上传多个文件
         * @param endPointUrl  oss地址
         * @param bucketName     oss 空间名称
         * @param errorListener  无效ak 等回调
         * @param filePaths     需要上传的文件绝对路径
         * @param callback      回调
         */
        fun put(
            context: Context,
            ak: String?,
            sk: String?,
            token: String?,
            expiration: String?,
            endPointUrl: String?,
            bucketName: String?,
            errorListener: OnErrorListener? = null,
            filePaths: Array<String>,
            callback: OnUploadListener? = null
        ) {
            // An empty array returns at once: no handler change, no upload and no end-marker
            // message.
            if (filePaths.isEmpty()) return
            // A null callback keeps whatever handler an earlier call installed.
            callback?.let {
                handler = OssHandler(it)
            }
            excutorService.execute(Runnable {
                val credentialProvider = getOSSCredentialProvider(
                    ak, sk, token, expiration, endPointUrl,
                    bucketName, errorListener
                )
                // A missing token or blank endpoint reports one error against the first path and
                // returns before the end marker is posted.
                if (credentialProvider.federationToken == null || endPointUrl.isNullOrBlank()) {
                    handleMsg(filePaths[0], null, context.getString(R.string.ali_oss_lib_error_cache_token))
                    return@Runnable
                }
                // The `!!` cannot throw here because of the blank check above. If client
                // construction fails, the first put reports a client error and the loop stops.
                val ossClient = getOssClient(context, endPointUrl!!, credentialProvider)
                for (filePath in filePaths) {
                    // A blank path reports a file error and abandons all remaining paths.
                    if (filePath.isNullOrBlank()) {
                        handleMsg(filePath, null, context.getString(R.string.ali_oss_lib_error_file_error))
                        break
                    }
                    // Stops at the first failure. With paths [a, b, c] where b fails, a reports
                    // its URL, b its error, and c is never tried.
                    if (!put(context, filePath, bucketName, ossClient)) break
                }
                // The end marker is sent whether the loop finished or broke early.
                handleMsg(null)
            })
        }

        /**
         * Adapts the caller's OnErrorListener to the provider's own listener type. When
         * errorListener is null, validation errors are dropped.
         */
        fun getOSSCredentialProvider(
            ak: String?,
            sk: String?,
            token: String?,
            expiration: String?,
            endPointUrl: String?,
            bucketName: String?,
            errorListener: OnErrorListener? = null
        ): OSSCredentialProvider {
            return OSSSimpleProvider(
                ak,
                sk,
                token,
                expiration,
                endPointUrl,
                bucketName,
                object : OSSSimpleProvider.OnValidateTokenListener {
                    override fun onError(code: String, msg: String?) {
                        errorListener?.onError(code, msg)
                    }
                }
            )
        }

        /**
         * Any exception from the constructor is printed and turned into null, which the
         * single-file put reports as a client error.
         */
        fun getOssClient(
            context: Context,
            endPointUrl: String,
            ossProvider: OSSCredentialProvider
        ): OSSClient? {
            return try {
                OSSClient(context, endPointUrl, ossProvider)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
