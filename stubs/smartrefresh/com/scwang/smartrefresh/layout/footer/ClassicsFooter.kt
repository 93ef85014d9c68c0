// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): a footer that shows its state as text.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * A TextView showing only its state as text, unlike the library's footer, which also draws an
 * arrow and progress icon.
 */
class ClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), RefreshFooter {

    private var noMoreData = false
    private var state = RefreshState.None

    init {
        gravity = Gravity.CENTER
        minHeight = (60 * resources.displayMetrics.density).toInt()
        onStateChanged(RefreshState.None)
    }

    override fun getView(): View = this

    override fun onStateChanged(state: RefreshState) {
        this.state = state
        text = when {
            noMoreData -> "没有更多数据了"
            state == RefreshState.ReleaseToLoad -> "释放立即加载"
            state == RefreshState.Loading -> "正在加载..."
            state == RefreshState.LoadFinish -> "加载完成"
            else -> "上拉加载更多"
        }
    }

    override fun setNoMoreData(noMoreData: Boolean) {
        this.noMoreData = noMoreData
        onStateChanged(state)
    }
}
