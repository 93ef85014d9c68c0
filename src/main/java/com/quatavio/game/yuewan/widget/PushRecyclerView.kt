/*
 * Tells a listener when the user keeps dragging down while the list is already at its top.
 * ACTION_DOWN records the starting raw Y only if the list is at the top. ACTION_MOVE measures the
 * distance from that point and fires the listener once it passes 30 pixels. Every event still goes
 * on to RecyclerView's own handling.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import com.quatavio.game.yuewan.util.Logger

/**
 * 滑到顶部后继续下拉时通知监听
 */
class PushRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var lastY: Float = 0f

    private var listener: OnRecycleViewPushListener? = null

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        val action = e?.action
        if (action == MotionEvent.ACTION_DOWN) {
            if (isTop()) {
                lastY = e!!.rawY
            } else {
                lastY = 0f
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isTop()) {
                // A stored start of 0 means the gesture began below the top, so the first move
                // that reaches the top becomes the baseline.
                if (lastY == 0f) lastY = e!!.rawY
                var deltaY = e!!.rawY - lastY
                Logger.e("deltaY:" + deltaY.toString())
                // This fires on every move event past the threshold, so a drag held beyond 30
                // pixels over five events calls the listener five times.
                if (deltaY > 30 && listener != null)
                    listener?.onRecycleViewPush()
            }
        }

        return super.onTouchEvent(e)
    }

    fun setListener(listener: OnRecycleViewPushListener) {
        this.listener = listener
    }

    private fun isTop(): Boolean {
        // canScrollVertically(-1) is false once the list cannot scroll further up.
        return !canScrollVertically(-1)
    }

    interface OnRecycleViewPushListener {
        fun onRecycleViewPush()
    }
}
