package com.quatavio.game.yuewan.constant

object Constants {

    /**
     * 请求码。0 is the default reqCode of onGet/onPost/onForm, so none of these may be 0.
     */
    object REQUST {
        const val REQ_HEIGHT = 1001
        const val REQ_WEIGHT = 1002
        const val REQ_SALARY = 1003
        const val REQ_TREE = 1004
        const val REQ_UPDATE_USER = 1005
    }
}
