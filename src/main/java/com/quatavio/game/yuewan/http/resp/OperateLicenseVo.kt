/*
 * Three permission flags for chat, contact and video, each false unless set.
 */
package com.quatavio.game.yuewan.http.resp

class OperateLicenseVo {
    var chat: Boolean = false
    var contact: Boolean = false
    var video: Boolean = false
}
