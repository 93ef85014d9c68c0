/*
 * Turns pages automatically: a runnable posted on the view's handler every 3000 ms moves to the
 * next page and wraps from the last page back to the first. start only schedules it when the
 * adapter has more than one page, and it clears any pending post first. A touch down pauses the
 * cycle, a touch up resumes it, and detaching from the window stops it.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class AutoViewPager : ViewPager {
    internal var currentIndex: Int = 0
    internal val DELAY_VALUE: Long = 3000 // 延迟的时间
    /**
     * Starts from the page shown now, so manual swipes are respected; with 3 pages, index 2 goes
     * to 0. It then reposts itself, so the cycle continues until stop removes it. It needs a
     * non-null adapter.
     */
    private val runnable = object : Runnable {
        override fun run() {
            currentIndex = currentItem
            currentIndex = if (currentIndex == adapter!!.count - 1) {
                0
            } else {
                currentIndex + 1
            }
            currentItem = currentIndex
            // handler is null while the view is not attached to a window, so nothing is posted
            // then.
            if (handler != null)
                handler.postDelayed(this, DELAY_VALUE) // 在延迟后执行
        }
    }

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    /**
     * Removes the pending runnable so it does not keep reposting itself after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    /**
     * 开启
     */
    fun start() {
        if (adapter != null && adapter!!.count > 1) {
            // Removing first keeps a single chain, so repeated start calls do not speed up the
            // advance.
            stop()
            if (handler != null)
                handler.postDelayed(runnable, DELAY_VALUE)
        }
    }

    /**
     * 停止
     */
    fun stop() {
        if (handler != null)
            handler.removeCallbacks(runnable)
    }

    /**
     * 当手动时停止轮询
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Only down and up are matched; other actions reach the pager without touching the
            // timer.
            MotionEvent.ACTION_DOWN -> stop()
            MotionEvent.ACTION_UP -> start()
        }
        return super.onTouchEvent(ev)
    }
}
