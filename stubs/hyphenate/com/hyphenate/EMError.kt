// Working replacement of the Hyphenate IM SDK for one device: error codes (numbered here, not the SDK's).
package com.hyphenate

object EMError {
    const val GENERAL_ERROR = 1
    const val INVALID_USER_NAME = 101
    const val USER_NOT_LOGIN = 201
    const val USER_LOGIN_ANOTHER_DEVICE = 202
    const val USER_REMOVED = 203
    const val USER_KICKED_BY_CHANGE_PASSWORD = 204
    const val USER_KICKED_BY_OTHER_DEVICE = 205
    const val SERVER_SERVICE_RESTRICTED = 301
}
