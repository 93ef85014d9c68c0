// Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.auth): the authorization callbacks.
package com.sina.weibo.sdk.auth

interface WbAuthListener {
    fun onSuccess(token: Oauth2AccessToken?)
    fun onFailure(error: WbConnectErrorMessage?)
    fun cancel()
}
