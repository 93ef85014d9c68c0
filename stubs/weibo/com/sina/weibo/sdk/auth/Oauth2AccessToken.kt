// Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.auth): an access token and when it expires.
package com.sina.weibo.sdk.auth

class Oauth2AccessToken(val token: String?, val expiresTime: Long) {
    val isSessionValid: Boolean get() = !token.isNullOrEmpty() && expiresTime > System.currentTimeMillis()
}
