/*
 * Holds a nullable set of words and a nullable version string.
 */
package com.quatavio.game.yuewan.http.resp

import java.util.HashSet

class SensitiveWordResp {
    var datas: HashSet<String>? = null
    var version: String? = null
}
