// Working replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout): wraps one content view,
// refreshes on a pull down at the top and loads more on a pull up at the bottom or at the content's end.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.ScrollView
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs), RefreshLayout {

    private val header: RefreshHeader =
        headerCreator?.createRefreshHeader(context, this) ?: ClassicsHeader(context)
    private val footer: RefreshFooter =
        footerCreator?.createRefreshFooter(context, this) ?: ClassicsFooter(context)
    private var listener: OnRefreshLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var noMoreData = false
    private var refreshing = false
    private var loading = false

    // drag state: offset > 0 shows the header, < 0 the footer
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragStartY = 0f
    private var dragging = false
    private var dragDown = false
    private var offset = 0f

    // loads more when the content is scrolled to its end
    private val scrollWatcher = ViewTreeObserver.OnScrollChangedListener {
        val target = scrollTarget()
        if (target != null && target.isShown && canLoadMore() &&
            target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
            startLoadMore()
        }
    }

    init {
        addView(header.getView(), MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(footer.getView(), MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        moveTo(0f)
        initializer?.initialize(context, this)
    }

    /**
     * Any child other than the created header and footer counts as content here, so a
     * RefreshHeader or RefreshFooter placed as a child in the layout becomes the content; the
     * library instead takes such children as its header and footer.
     */
    private fun content(): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== header.getView() && child !== footer.getView()) return child
        }
        return null
    }

    /** The view whose scroll decides whether the content is at its top or end. */
    private fun scrollTarget(): View? {
        val queue = ArrayDeque<View>()
        content()?.let { queue.add(it) }
        while (queue.isNotEmpty()) {
            val v = queue.removeFirst()
            if (v is RecyclerView || v is AbsListView || v is ScrollView || v is NestedScrollView) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) queue.add(v.getChildAt(i))
        }
        return content()
    }

    private fun canLoadMore() = enableLoadMore && !noMoreData && !loading && !refreshing

    private fun triggerHeight(view: View) =
        if (view.height > 0) view.height.toFloat() else 60 * resources.displayMetrics.density

    /**
     * Sets the offset and visibility at once, with no animation; the library animates the header
     * and footer open and closed.
     */
    private fun moveTo(value: Float) {
        offset = value
        content()?.translationY = value
        header.getView().translationY = value
        footer.getView().translationY = value
        header.getView().visibility = if (value > 0) View.VISIBLE else View.INVISIBLE
        footer.getView().visibility = if (value < 0) View.VISIBLE else View.INVISIBLE
    }

    private fun startRefresh() {
        refreshing = true
        header.onStateChanged(RefreshState.Refreshing)
        moveTo(triggerHeight(header.getView()))
        listener?.onRefresh(this)
    }

    private fun startLoadMore() {
        loading = true
        footer.onStateChanged(RefreshState.Loading)
        moveTo(-triggerHeight(footer.getView()))
        listener?.onLoadMore(this)
    }

    /**
     * Pulls are detected only through touch interception here; the library also accepts nested
     * scrolling from a nested-scrolling child such as a RecyclerView.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) checkDragStart(ev.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    private fun checkDragStart(y: Float) {
        if (refreshing || loading) return
        val dy = y - downY
        if (Math.abs(dy) <= touchSlop) return
        val target = scrollTarget() ?: return
        if (dy > 0 && enableRefresh && !target.canScrollVertically(-1)) {
            dragging = true
            dragDown = true
        } else if (dy < 0 && canLoadMore() && !target.canScrollVertically(1)) {
            dragging = true
            dragDown = false
        }
        if (dragging) dragStartY = y
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) checkDragStart(ev.y)
                if (dragging) {
                    // half of the finger's travel, in the direction the drag started
                    val travel = (ev.y - dragStartY) / 2
                    if (dragDown) {
                        moveTo(Math.max(0f, travel))
                        header.onStateChanged(if (offset >= triggerHeight(header.getView()))
                            RefreshState.ReleaseToRefresh else RefreshState.PullDownToRefresh)
                    } else {
                        moveTo(Math.min(0f, travel))
                        footer.onStateChanged(if (-offset >= triggerHeight(footer.getView()))
                            RefreshState.ReleaseToLoad else RefreshState.PullUpToLoad)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    when {
                        dragDown && offset >= triggerHeight(header.getView()) -> startRefresh()
                        !dragDown && -offset >= triggerHeight(footer.getView()) -> startLoadMore()
                        else -> moveTo(0f)
                    }
                }
            }
        }
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollWatcher)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollWatcher)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            if (child === content()) {
                val lp = child.layoutParams as MarginLayoutParams
                width = child.measuredWidth + lp.leftMargin + lp.rightMargin
                height = child.measuredHeight + lp.topMargin + lp.bottomMargin
            }
        }
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val top = paddingTop
        val bottom = b - t - paddingBottom
        content()?.let {
            val lp = it.layoutParams as MarginLayoutParams
            val left = paddingLeft + lp.leftMargin
            it.layout(left, top + lp.topMargin, left + it.measuredWidth, top + lp.topMargin + it.measuredHeight)
        }
        // the header sits just above the top and the footer just below the bottom
        val h = header.getView()
        h.layout(paddingLeft, top - h.measuredHeight, paddingLeft + h.measuredWidth, top)
        val f = footer.getView()
        f.layout(paddingLeft, bottom, paddingLeft + f.measuredWidth, bottom + f.measuredHeight)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    override fun setNoMoreData(noMoreData: Boolean): RefreshLayout {
        this.noMoreData = noMoreData
        footer.setNoMoreData(noMoreData)
        return this
    }

    override fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout {
        this.listener = listener
        return this
    }

    /**
     * The header closes at once here; the library calls the header's onFinish and waits for the
     * delay it returns before animating closed.
     */
    override fun finishRefresh(): RefreshLayout {
        if (refreshing) header.onStateChanged(RefreshState.RefreshFinish)
        refreshing = false
        if (offset > 0) moveTo(0f)
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        if (loading) footer.onStateChanged(RefreshState.LoadFinish)
        loading = false
        if (offset < 0) moveTo(0f)
        return this
    }

    override fun finishLoadMoreWithNoMoreData(): RefreshLayout {
        finishLoadMore()
        return setNoMoreData(true)
    }

    override fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing || loading) return false
        startRefresh()
        return true
    }

    override fun autoLoadMore(): Boolean {
        if (!canLoadMore()) return false
        startLoadMore()
        return true
    }

    companion object {
        private var headerCreator: DefaultRefreshHeaderCreator? = null
        private var footerCreator: DefaultRefreshFooterCreator? = null
        private var initializer: DefaultRefreshInitializer? = null

        @JvmStatic
        fun setDefaultRefreshHeaderCreator(creator: DefaultRefreshHeaderCreator) {
            headerCreator = creator
        }

        @JvmStatic
        fun setDefaultRefreshFooterCreator(creator: DefaultRefreshFooterCreator) {
            footerCreator = creator
        }

        @JvmStatic
        fun setDefaultRefreshInitializer(initializer: DefaultRefreshInitializer) {
            this.initializer = initializer
        }
    }
}
