/*
 * Paging request whose query param starts as a fresh SquareListBo.
 */
package com.quatavio.game.yuewan.http.req

/**
 * 动态列表分页传参，param 预置为 SquareListBo
 */
class SquarePageListBo : PageRe<SquareListBo>() {
    init {
        param = SquareListBo()
    }
}
