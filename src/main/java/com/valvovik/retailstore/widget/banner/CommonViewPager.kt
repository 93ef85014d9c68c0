/*
 * A ViewPager that keeps touch gestures for itself while paging between inner pages and hands them
 * back to its parent at the edges. On a press it records the X position and blocks parent
 * interception. On a move it re-enables interception when the gesture points past the first or
 * last page. On release or cancel it always re-enables it.
 */
package com.valvovik.retailstore.widget.banner

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * @describe 通用ViewPager
 */
class CommonViewPager : ViewPager {
    private var isMeasure = true
    private var mHeight: Int = 0
    internal var startX: Float = 0.toFloat()//按下时的X坐标

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun setMeasure(isMeasure: Boolean) {
        this.isMeasure = isMeasure
    }

    /**
     * 按下时禁止父view拦截，横向滑到首页或末页边缘时再交还给父view
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                parent.requestDisallowInterceptTouchEvent(true)
            }

            // A move with no horizontal change releases the parent only on the first or last page.
            MotionEvent.ACTION_MOVE -> if (startX == event.x) {
                if (currentItem == 0 || currentItem == adapter!!.count - 1) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            } else if (startX > event.x) {
                if (currentItem == adapter!!.count - 1) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            } else if (startX < event.x) {
                if (currentItem == 0) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            else -> {
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
