/*
 * Holds one coin purchase option, where every value (prices, coin counts, flags, timestamps) is a
 * nullable String that defaults to null, so any numeric use needs a null check and parsing.
 */
package com.quatavio.game.yuewan.bean

class MwCoinConfigVo {
    var appleProductId: String? = null
    var currentPrice: String? = null
    var deleted: String? = null
    var giftCoin: String? = null
    var coinNum:String?=null
    var gmtCreated: String? = null
    var gmtModified: String? = null
    var id: String? = null
    var originalPrice: String? = null
    var preferentialPrice: String? = null
    var showFlag: String? = null
}
