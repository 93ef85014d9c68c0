/*
 * Holds an app version record whose Int and Long fields default to zero, so unset ones read as not
 * forced and in use under the comments below. client starts at 3.
 */
package com.quatavio.game.yuewan.http.resp

class VersionDtoResp {
    var appCode: String? = null

    var appName: String? = null

    var client = 3

    var description: String? = null

    var gmtCreated: String? = null

    var gmtModified: String? = null

    /**
     * 强制更新 0 ：不强制，1：强制
     */
    var postStatus: Int = 0

    var type: Int = 0

    var url: String? = null

    /**
     * 版本id
     */
    var verId: Long = 0

    /**
     * 版本号
     */
    var versions: String? = null

    /**
     * 版本状态(0:使用，1:未使用)
     */
    var vstatus: Int = 0
}
