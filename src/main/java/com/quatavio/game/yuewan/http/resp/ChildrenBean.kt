/*
 * Region node whose items list holds child nodes of the same type, forming a tree of any depth.
 */
package com.quatavio.game.yuewan.http.resp

class ChildrenBean {
    var id: String? = null
    var city: String? = null
    var cityName: String? = null
    var province: String? = null
    var provinceName: String? = null
    var district: String? = null
    var districtName: String? = null
    /**
     * A null or empty list marks a leaf node.
     */
    var items: List<ChildrenBean>? = null
}
