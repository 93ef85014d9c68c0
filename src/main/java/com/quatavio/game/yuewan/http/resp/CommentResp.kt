/*
 * Wraps one page of CommentVo entries with its paging counters; no field is nullable.
 */
package com.quatavio.game.yuewan.http.resp

data class CommentResp(var datas: List<CommentVo>,var page:Int,var pageNum:Int,var size:Int, var total:Int)
