// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): the global header/footer creators and initializer.
package com.scwang.smartrefresh.layout.api

import android.content.Context

fun interface DefaultRefreshHeaderCreator {
    fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader
}

fun interface DefaultRefreshFooterCreator {
    fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter
}

fun interface DefaultRefreshInitializer {
    fun initialize(context: Context, layout: RefreshLayout)
}
