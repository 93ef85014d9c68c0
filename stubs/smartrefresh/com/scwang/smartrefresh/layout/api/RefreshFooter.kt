// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): the footer shown while loading more.
package com.scwang.smartrefresh.layout.api

import android.view.View
import com.scwang.smartrefresh.layout.constant.RefreshState

interface RefreshFooter {
    fun getView(): View
    fun onStateChanged(state: RefreshState)
    fun setNoMoreData(noMoreData: Boolean)
}
