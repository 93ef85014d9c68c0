package com.quatavio.game.yuewan.base.listener

/**
 * 页面公共回调：刷新、重载、提示与空视图。LoadingHelper 的重试按钮调用 onReload。
 */
interface BaseListener {
    fun onRefresh()

    fun onReload()

    fun onUpRefresh()

    fun onDownRefresh()

    fun endUpRefresh()

    fun endDownRefresh()

    fun showToast(msg: String)

    fun showToast(resId: Int)

    fun showErrorView()

    fun showEmptyView()

    fun showEmptyView(text: String, resId: Int)

    /**
     * resId is a top drawable, resId2 a dimen for the text's top margin.
     */
    fun showEmptyView(text: String, resId: Int, resId2: Int)

    fun hideEmptyView()
}
