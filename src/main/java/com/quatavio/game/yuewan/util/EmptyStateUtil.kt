package com.quatavio.game.yuewan.util

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Same as smartRefresh.checkEmptyState(pageNumIsOne, hasMore): finishes the refresh on page 1
 * and ends load-more when no full page came back.
 */
fun checkEmptyState(smartRefresh: SmartRefreshLayout, pageNumIsOne: Int, hasMore: Boolean = true) {
    smartRefresh.checkEmptyState(pageNumIsOne, hasMore)
}
