/*
 * Carries chat, contact and video fees as text; each stays null if absent.
 */
package com.quatavio.game.yuewan.http.resp

class MwFeeSetting {
    var chatFee: String? = null
    var contactFee: String? = null
    var videoFee: String? = null
}
