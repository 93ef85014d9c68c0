/*
 * Supplies temporary OSS credentials by fetching them over HTTP each time the OSS SDK asks this
 * provider for a federation token. The response must be JSON with appCode S0000 and a result
 * object holding the key id, key secret, security token, expiration, endpoint and bucket. Only
 * then is the listener told the endpoint and bucket and a token returned. Any other response, or
 * any exception, yields null.
 */
package com.valvovik.lib.ali_oss

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class OSSProvider(
    var urlStr: String, var query: Map<String, String>,
    var header: Map<String, String> = HashMap(),
    var onValidateTokenListener: OnValidateTokenListener? = null
) : OSSFederationCredentialProvider() {

    override fun getFederationToken(): OSSFederationToken? {
        var url: URL
        try {
            url = URL(urlStr)
            val conn = url.openConnection() as HttpURLConnection
            // Each header entry becomes a request property; nothing else on the connection is
            // changed, so the request uses HttpURLConnection's default GET.
            if (header.isNotEmpty()) {
                for (entry in header.entries) {
                    conn.setRequestProperty(entry.key, entry.value)
                }
            }
            val respResult =
                IOUtils.readStreamAsString(conn.inputStream, "utf-8")
            val jobj = JSONObject(respResult)
            val errCode = jobj.optString("appCode")
            // A non-success code is reported with a null message and then falls through to return
            // null.
            if (errCode != "S0000") {
                onValidateTokenListener?.onError(errCode, null)
            } else {
                val result = jobj.optJSONObject("result")
                if (result != null) {
                    val akId = result.optString("AccessKeyId")
                    val akSecret = result.optString("AccessKeySecret")
                    val token =
                        result.optString("SecurityToken")
                    val expiration =
                        result.optString("Expiration")
                    val endPointUrl = result.optString("endpoint")
                    val bucketName = result.optString("bucket")
                    // All six fields must be non-blank. If any is missing, or result is absent, no
                    // callback fires and null is returned.
                    if (!endPointUrl.isNullOrBlank() && !bucketName.isNullOrBlank() && !expiration.isNullOrBlank() && !token.isNullOrBlank() && !akId.isNullOrBlank() && !akSecret.isNullOrBlank()) {
                        onValidateTokenListener?.onValidate(endPointUrl, bucketName)
                        return OSSFederationToken(akId, akSecret, token, expiration)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Network, IO and JSON failures all report code -1 with the exception message.
            onValidateTokenListener?.onError("-1", e.message)
        }
        return null
    }

    /**
     * 用于验证Token后返回的bucket及endPointUrl
     */
    interface OnValidateTokenListener {
        /**
         * Called just before a valid token is returned, with the endpoint and bucket from the same
         * response.
         */
        fun onValidate(endPointUrl: String, bucketName: String)
        /**
         * Receives either the server's appCode or -1 for an exception.
         */
        fun onError(errorCode: String, errorMsg: String?)
    }
}
