package com.quatavio.game.yuewan.http.req

import java.util.ArrayList

/**
 * mediaIds is a mutable java.util.ArrayList and starts null.
 */
class MwUserMediaViewBoReq {

    /**
     *     MwUserMedia 表的 id
     */
    var mediaIds: ArrayList<String>? = null

    var amount: String? = null

    /**
     *  HONGBAO 300块售价 HONGBAO
     *  JUNDOU 300俊豆 JUNDOU
     *  阅后即焚 BURNAFTERREADING
     */
    var viewType: String? = null
}
