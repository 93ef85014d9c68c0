/*
 * Adapts a drag item to BaseVideoNavResp, taking its image from picUrl and its chosen state from
 * choose.
 */
package com.quatavio.game.yuewan.http.resp

class DragResp : BaseVideoNavResp {
    var choose = false
    var picUrl: String? = null
    override fun getImgUrl(): String? {
        return picUrl
    }

    override fun isSeclectStatus(): Boolean {
        return isSelectType
    }

    override fun isChoose(): Boolean {
        return choose
    }

    /**
     * Lives in the companion, so one value is shared by every DragResp and isSeclectStatus returns
     * it for all of them.
     */
    companion object {
        var isSelectType = false
    }
}
