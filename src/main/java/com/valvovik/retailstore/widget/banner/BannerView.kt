/*
 * Shows a looping banner of media items in a ViewPager, with a dot indicator and timed
 * auto-advance. The banner's height is the window width times a ratio. initData stores the list
 * and builds the pager through initBanner. A page-change listener jumps from the two edge
 * positions back into the inner range and moves the dots. A Timer started on attach bumps
 * mCurrentItem every five seconds, a main-looper Handler applies it to the pager, and the Timer is
 * cancelled on detach.
 */
package com.valvovik.retailstore.widget.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.UserMediaResp
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.banner.DotView

import java.util.Timer
import java.util.TimerTask

class BannerView : FrameLayout {

    private val mContext: Context = context
    private var medias: ArrayList<UserMediaResp>? = null
    /**
     * Height-to-width ratio. The constructor reads it as an integer percent, so an attribute value
     * of 50 gives 0.5. setRatio only affects a banner built after the call.
     */
    private var mRatio: Float = 0.toFloat() // 图片控件与屏幕宽度的比例
    private var mOnClickListener: com.valvovik.retailstore.widget.banner.OnClickListener? = null

    private var mCurrentItem: Int = 0
    /**
     * Runs on the main looper because the Timer thread must not touch the pager. Once mCurrentItem
     * reaches the adapter count it wraps back to 1, so with a count of 5 an index of 5 becomes 1.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val adapter = mAdapter ?: return
            if (adapter.count > 0
                    && mCurrentItem >= mAdapter!!.count) {
                mCurrentItem = 1
            }
            mBannerVp!!.currentItem = mCurrentItem
        }
    }
    private var mTimer: Timer? = null
    private var mBannerVp: CommonViewPager? = null
    private var mAdapter: BannerPagerAdapter? = null

    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        this.mContext = mContext
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        // The attribute's default is the current ratio times 100, which is 0 at this point.
        mRatio = typedArray.getInt(R.styleable.RatioImageView_ratio, (mRatio * 100).toInt()) / 100.0f
        typedArray.recycle()
    }

    /**
     * A null or empty list leaves the view unchanged, so the banner is only built when there is at
     * least one item.
     */
    fun initData(medias: ArrayList<UserMediaResp>?) {
        this.medias = medias
        if (null == this.medias || this.medias!!.isEmpty()) {
            return
        }
        initBanner()
    }

    fun setRatio(ratio: Float) {
        mRatio = ratio
    }

    /**
     * 广告位
     */
    private fun initBanner() {
        //先清空内容
        removeAllViews()
        LayoutInflater.from(mContext).inflate(R.layout.view_banner, this, true)
        val dotLayout = findViewById<DotView>(R.id.dot_layout)
        mBannerVp = findViewById<View>(R.id.viewPager) as CommonViewPager
        //设置图片的宽高比例
        val vpLayoutParams = mBannerVp!!.layoutParams
        // For a 1080-pixel-wide window and a ratio of 0.5, both the pager and this view get a
        // height of 540.
        vpLayoutParams.height = (WindowsUtil.getWindowsWidth(context) * mRatio).toInt()
        mBannerVp!!.layoutParams = vpLayoutParams
        //设置整个控件的高度
        val layoutParams = getLayoutParams()
        layoutParams.height = (WindowsUtil.getWindowsWidth(context) * mRatio).toInt()
        setLayoutParams(layoutParams)
        // A single item gets no dots.
        if (medias!!.size > 1) {
            dotLayout.addDots(medias!!.size)
        }
        val scroller = BannerScroller(context)
        scroller.setScrollDuration(200)
        scroller.initViewPager(mBannerVp!!)
        mAdapter = BannerPagerAdapter(context)
        mAdapter!!.setRatio(mRatio)
        // A listener set before this adapter existed reaches it here.
        mOnClickListener?.let { mAdapter!!.setOnClickListener(it) }
        mAdapter!!.addAllImageUrls(medias)
        mBannerVp!!.isFocusable = true
        mBannerVp!!.adapter = mAdapter
        // Starts at 1 because the listener below treats position 0 and the last position as edge
        // pages outside the real items.
        mBannerVp!!.currentItem = 1
        mBannerVp!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // With an adapter count of 5, positions 1 to 3 are shown as items and drive dots 0 to
            // 2. Selecting 0 jumps without animation to 3, and selecting 4 jumps to 1, so swiping
            // appears to loop.
            override fun onPageSelected(position: Int) {
                mCurrentItem = position
                val maxSize = mAdapter!!.count - 1
                if (position == 0) {
                    mBannerVp!!.setCurrentItem(mAdapter!!.count - 2, false)
                } else if (position == maxSize) {
                    mBannerVp!!.setCurrentItem(1, false)
                } else {
                    dotLayout.animateToTab(position - 1)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //设置计时器自动滚动
        mTimer = Timer()
        // Each attach creates a new Timer that first fires after 5 s and then every 5 s.
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 1
                // Incremented on the Timer thread; the handler reads and wraps it on the main
                // thread.
                mCurrentItem++
                mHandler.sendMessage(message)
            }
        }, 5000, 5000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops the periodic task, so the pager is no longer advanced while detached.
        if (null != mTimer) {
            mTimer!!.cancel()
        }

    }

    fun setOnClickListener(onClickListener: com.valvovik.retailstore.widget.banner.OnClickListener?) {
        mOnClickListener = onClickListener
        // An adapter that already exists gets it now; initBanner gives it to a later one.
        if (null != mOnClickListener && null != mAdapter) {
            mAdapter!!.setOnClickListener(mOnClickListener!!)
        }
    }
}
