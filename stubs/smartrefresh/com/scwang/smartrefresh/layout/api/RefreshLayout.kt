// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): the layout's calls, written from the app's callers.
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface RefreshLayout {
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
    fun setNoMoreData(noMoreData: Boolean): RefreshLayout
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun finishLoadMoreWithNoMoreData(): RefreshLayout
    /** Starts a refresh as a pull would; false when refresh is off or already running. */
    fun autoRefresh(): Boolean
    /** Starts loading more as a pull up would; false when load-more is off, ended or running. */
    fun autoLoadMore(): Boolean
}
