// Plain stand-in for the QQ SDK (com.tencent.connect.auth): the app id with the session's token and openid.
package com.tencent.connect.auth

class QQToken(val appId: String) {
    var accessToken: String? = null
    var openId: String? = null
}
