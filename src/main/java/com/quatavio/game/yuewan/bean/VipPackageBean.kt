/*
 * Plain holder for one VIP package's prices, duration and flags. Every field is nullable and
 * starts null.
 */
package com.quatavio.game.yuewan.bean

class VipPackageBean {

    var id: Int? = null
    var name: String? = null
    var preferentialPrice: Double? = null
    var originalPrice: Double? = null
    var currentPrice: Double? = null
    var vipMonths: Float? = null
    var giftDays: Int? = null
    var showFlag: Int? = null
    var hotFlag: Int? = null
    var deleted: Int? = null
}
