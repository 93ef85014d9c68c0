// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): a header that shows its state as text.
package com.scwang.smartrefresh.layout.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * Only state text here; the library's header also shows arrow and progress icons.
 */
class ClassicsHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), RefreshHeader {

    init {
        gravity = Gravity.CENTER
        minHeight = (60 * resources.displayMetrics.density).toInt()
        onStateChanged(RefreshState.None)
    }

    override fun getView(): View = this

    override fun onStateChanged(state: RefreshState) {
        text = when (state) {
            RefreshState.ReleaseToRefresh -> "释放立即刷新"
            RefreshState.Refreshing -> "正在刷新..."
            RefreshState.RefreshFinish -> "刷新完成"
            else -> "下拉可以刷新"
        }
    }
}
