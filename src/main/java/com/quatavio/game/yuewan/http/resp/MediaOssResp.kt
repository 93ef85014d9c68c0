/*
 * Holds temporary OSS credentials, expiry, endpoint and bucket as returned by GetApi.getOssToken,
 * all as nullable strings.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * oss 临时凭证
 */
class MediaOssResp {
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var expiration: String? = null
    var endpoint: String? = null
    var bucket: String? = null
}
