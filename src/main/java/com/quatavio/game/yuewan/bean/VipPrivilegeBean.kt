/*
 * Pairs a drawable resource id with a display name, both nullable.
 */
package com.quatavio.game.yuewan.bean

class VipPrivilegeBean {
    var drawableId: Int? = null
    var name: String? = null
}
