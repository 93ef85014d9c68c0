/*
 * Holds share settings; text fields default to empty strings and flags to false.
 */
package com.quatavio.game.yuewan.http.resp

import java.io.Serializable

/**
 * No serialVersionUID is declared, so adding or changing fields changes the computed id and older
 * serialized copies fail to read.
 */
class MwShareConfigVo : Serializable{
    var content: String = ""
    var detailUrl: String? = null
    var icon: String? = null
    var id: String? = null
    var index: Boolean = false
    var mainPic: String? = null
    var me: Boolean = false
    var message: Boolean = false
    var moments: Boolean = false
    var title: String = ""
    var status: Int = 0
    var shareUrl: String = ""
}
