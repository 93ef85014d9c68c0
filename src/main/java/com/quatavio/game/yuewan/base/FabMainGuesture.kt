/*
 * Turns touch events into three callbacks: onPress on down, onScroll once the pointer has moved 30
 * px or more, and onClick when the gesture ends without scrolling. Each MotionEvent is passed to
 * invoke, and ACTION_DOWN resets the anchor points and isFling, so a gesture must start with it.
 */
package com.quatavio.game.yuewan.base

import android.view.MotionEvent
import kotlin.math.pow
import kotlin.math.sqrt

class FabMainGuesture {
    interface OnGuetureListener {
        fun onPress(downX: Int, downY: Int)
        fun onScroll(downX: Int, downY: Int, oldX: Int, oldY: Int, currentX: Int, currentY: Int)
        fun onClick()
    }

    public var onGuetureListener: OnGuetureListener? = null

    var downX: Int = 0
    var downY: Int = 0
    var oldX: Int = 0
    var oldY: Int = 0
    /**
     * Once set by a move, it stays true until the next ACTION_DOWN.
     */
    var isFling: Boolean = false

    // A pointer that stays within 30 px of the down position counts as a tap
    operator fun invoke(event: MotionEvent) {
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isFling = false
                onGuetureListener?.onPress(eventX, eventY)

                downX = eventX
                downY = eventY
                oldX = downX
                oldY = downY
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isFling) return
                // The second clause is always true here, so any cancel not marked as a fling
                // reports a click.
                if (sqrt((eventX - downX).toDouble().pow(2) + (eventY - downY).toDouble().pow(2)) < 30 || event.action == MotionEvent.ACTION_CANCEL)
                    onGuetureListener?.onClick()
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a down at (100,100) and a move to (118,124) give sqrt(18²+24²)=30,
                // which sets isFling.
                if (sqrt((eventX - downX).toDouble().pow(2) + (eventY - downY).toDouble().pow(2)) >= 30)
                    isFling = true
                if (isFling) {
                    onGuetureListener?.onScroll(downX, downY, oldX, oldY, eventX, eventY)
                }

                // Stored so the next onScroll gets the previous position as well as the down
                // point.
                oldX = eventX
                oldY = eventY
            }
            MotionEvent.ACTION_UP -> {
                if (isFling) return
                // Here the cancel clause is never true, so only the distance decides.
                if (sqrt((eventX - downX).toDouble().pow(2) + (eventY - downY).toDouble().pow(2)) < 30 || event.action == MotionEvent.ACTION_CANCEL)
                    onGuetureListener?.onClick()
            }
        }
    }
}
