// Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.auth): why an authorization failed.
package com.sina.weibo.sdk.auth

class WbConnectErrorMessage(val errorCode: String?, val errorMessage: String?)
