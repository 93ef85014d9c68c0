/*
 * Finishes the refresh or load-more of a SmartRefreshLayout after a paged request, marking the end
 * of data when fillData is false.
 */
package com.quatavio.game.yuewan.util

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 配合 SmartRefreshLayout 使用，适用返回的数据是 page 的处理
 */
fun SmartRefreshLayout.checkEmptyState(page: Int, fillData: Boolean = true) {
    // Clearing the no-more-data flag first lets a list that was exhausted earlier load more again
    // after a new request.
    setNoMoreData(false)
    if (page == 1) finishRefresh()
    if (!fillData) finishLoadMoreWithNoMoreData()
    else finishLoadMore()
}
