package com.quatavio.game.yuewan.base.listener

/**
 * BaseActivity 的公共方法：内容包装、状态栏与标题栏
 */
interface BaseActivityListener : BaseListener {
    /**
     * Wraps the layout in a NestedScrollView before setContentView.
     */
    fun setScrollView(resId: Int)

    /**
     * Wraps the layout in a pull-to-refresh view; a pull calls onDownRefresh.
     */
    fun setRefreshView(resId: Int)

    fun setFullScreen(): Boolean

    fun onClickLeft()

    fun onClickRight()

    fun showActionBar(show: Boolean)

    fun setStatusColor(color: Int)

    fun setBgColor(color: Int)
}
