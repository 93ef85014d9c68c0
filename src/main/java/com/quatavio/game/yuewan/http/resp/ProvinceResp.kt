/*
 * Models a region tree four levels deep. Every level has the same id, name, grade and parent
 * fields plus a nullable list of the next level down, and the deepest level's children is left
 * untyped.
 */
package com.quatavio.game.yuewan.http.resp

class ProvinceResp {

    /**
     * Defaults to 0, so a response without an id reads as 0 rather than null.
     */
    var districtId = 0
    var districtName: String? = null
    var gradeCn: String? = null
    /**
     * parentId is a String while districtId is an Int, so matching a child to its parent needs a
     * conversion.
     */
    var parentId: String? = null
    var children: List<ChildrenBeanXX>? = null

    class ChildrenBeanXX {
        var districtId = 0
        var districtName: String? = null
        var gradeCn: String? = null
        var parentId: String? = null
        var children: List<ChildrenBeanX>? = null

        class ChildrenBeanX {
            var districtId = 0
            var districtName: String? = null
            var gradeCn: String? = null
            var parentId: String? = null
            var children: List<ChildrenBean>? = null

            class ChildrenBean {
                var districtId = 0
                var districtName: String? = null
                var gradeCn: String? = null
                var parentId: String? = null
                /**
                 * Typed Any?, so nesting stops here and any data below this level needs a cast.
                 */
                var children: Any? = null
            }
        }
    }
}
