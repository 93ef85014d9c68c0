// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): states shown by the header and footer.
package com.scwang.smartrefresh.layout.constant

enum class RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
