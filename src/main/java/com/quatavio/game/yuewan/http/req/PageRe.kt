/*
 * Generic paging wrapper: page starts at 1, size at 10, and param holds typed filters.
 */
package com.quatavio.game.yuewan.http.req

/**
 *  通用分页传参
 */
open class PageRe<T> {

    var page: Int = 1

    var size : Int = 10
    var param: T? = null

}
