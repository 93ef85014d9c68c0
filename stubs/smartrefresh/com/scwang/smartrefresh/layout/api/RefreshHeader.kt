// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): the header shown while pulling down.
package com.scwang.smartrefresh.layout.api

import android.view.View
import com.scwang.smartrefresh.layout.constant.RefreshState

interface RefreshHeader {
    fun getView(): View
    fun onStateChanged(state: RefreshState)
}
