/*
 * Turns a view's touches into long-press and release callbacks. A down event schedules runnable
 * after the system long-press timeout. Moving past TOUCH_SLOP cancels it, and so do up or cancel.
 */
package com.quatavio.game.yuewan.util

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class LongTouchEventListener : View.OnTouchListener {

    /**
     * Compared with raw pixel deltas from event.x and event.y; for example, moving from x=100 to
     * x=121 (21 > 20) counts as a move.
     */
    var TOUCH_SLOP = 20
    var isMove: Boolean? = null//是否移动

    var lastX = 0f//最后一次X坐标
    var lastY = 0f//最后一次Y坐标


    var onLontPressListener: (() -> Unit)? = null
    var onUpListener: (() -> Unit)? = null


    var v: View? = null
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        v = view
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isMove = false
                lastX = event.x
                lastY = event.y
                view?.postDelayed(
                    runnable,
                    ViewConfiguration.getLongPressTimeout().toLong()
                )
                //只要拦截到第一个DOWN 事件 那么后续所有时间都会直接传到他这里
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (isMove == false) {
                    if (abs(lastX - event.x) > TOUCH_SLOP || abs(lastY - event.y) > TOUCH_SLOP) {
                        isMove = true
                        view?.removeCallbacks(runnable)//移除回调
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {//抬起或取消时结束长按逻辑
                view?.removeCallbacks(runnable)
                // onUpListener fires on every up or cancel, whether or not the long press already
                // ran.
                onUpListener?.invoke()
            }
        }
        // Move, up and cancel events return false, so only the down event is reported as consumed.
        return false
    }

    var runnable = Runnable {
        onLontPressListener?.invoke()
    }
}
