/*
 * Hands the OSS SDK a federation token built from credentials already held in its properties,
 * without any network call. If any of the six values is null or blank, it throws and catches its
 * own exception, reports code -1 to the listener and returns null.
 */
package com.valvovik.lib.ali_oss

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken

class OSSSimpleProvider(
    var ak: String?, var sk: String?,
    var token: String?, var expiration: String?,
    var endPointUrl: String?, var bucketName: String?,
    var onValidateTokenListener: OnValidateTokenListener? = null
) : OSSFederationCredentialProvider() {
    override fun getFederationToken(): OSSFederationToken? {
        try {
            if (!endPointUrl.isNullOrBlank() && !bucketName.isNullOrBlank() && !expiration.isNullOrBlank() && !token.isNullOrBlank() && !ak.isNullOrBlank() && !sk.isNullOrBlank()) {
                onValidateTokenListener?.onValidate(endPointUrl!!, bucketName!!)
                // The properties are read on each call, so changing them affects the next token
                // request.
                return OSSFederationToken(ak, sk, token, expiration)
            } else {
                throw Exception("参数错误")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onValidateTokenListener?.onError("-1", e.message)
        }
        return null
    }

    /**
     * 用于验证Token后返回的bucket及endPointUrl
     */
    interface OnValidateTokenListener {
        /**
         * Has an empty default, so implementers need only supply onError.
         */
        fun onValidate(endPointUrl: String, bucketName: String) {}
        fun onError(errorCode: String, errorMsg: String?)
    }

}
