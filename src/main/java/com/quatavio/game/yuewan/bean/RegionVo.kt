/*
 * Mutable region node with optional province, city and district codes and names; items holds child
 * nodes.
 */
package com.quatavio.game.yuewan.bean

import java.util.ArrayList

class RegionVo(var province: String?=null, var provinceName: String?=null) {
     var city: String?=null
     var cityName: String?=null
     var district: String?=null
     var districtName: String?=null
    var id: String?=null
    var items: ArrayList<RegionVo> = ArrayList()

}
