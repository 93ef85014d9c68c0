/*
 * A Scroller that ignores any duration the pager passes and uses mScrollDuration instead, so every
 * page animation lasts the same time. initViewPager puts this instance into ViewPager's private
 * mScroller field by reflection. Any failure there is only printed, and the pager keeps its own
 * scroller. setScrollDuration should be called before scrolls start.
 */
package com.valvovik.retailstore.widget.banner

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.animation.Interpolator
import android.widget.Scroller

class BannerScroller : Scroller {
    private var mScrollDuration = 0             // 滑动时长

    constructor(context: Context) : super(context) {}
    constructor(context: Context, interpolator: Interpolator)
            : super(context, interpolator) {
    }

    constructor(context: Context, interpolator: Interpolator, flywheel: Boolean)
            : super(context, interpolator, flywheel) {
    }


    /**
     * 设置滑动时长
     * @param scrollDuration
     */
    fun setScrollDuration(scrollDuration: Int) {
        mScrollDuration = scrollDuration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration)
    }

    /**
     * Overriding both overloads fixes the duration whichever one the pager calls.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration)
    }


    /**
     * Reflection is needed because ViewPager offers no public setter for its scroller.
     */
    fun initViewPager(pager: ViewPager) {
        try {
            val viewPagerClass = ViewPager::class.java
            val scrollerField = viewPagerClass.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scrollerField.set(pager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
