/*
 * Runs a resend-code countdown on a text view: startCountDown saves the label, disables the view
 * and posts ticks to a Handler once a second. Each tick rewrites the label and queues either the
 * next tick or a reset that re-enables the view and restores the saved label.
 */
package com.quatavio.game.yuewan.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.quatavio.game.yuewan.R

class VerificationButtion : AppCompatTextView {

    private val DEFAULT_TIMES = 60

    private var mTotalTimes: Int = 0
    internal var mCurrentTime: Int = 0
    internal val MSG_WHAT_COUNT_DOWN = 1
    internal val MSG_WHAT_RESET = 2

    internal var mText: String? = null

    // Ticks once per second; when the count reaches zero the original text is restored
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val msgWhat = msg.what
            if (msgWhat == MSG_WHAT_COUNT_DOWN) {
                // The value is shown before the decrement, so a start of 60 displays 60 down to 1;
                // once 1 is shown the count reaches 0 and the reset follows one second later.
                text = context.getString(R.string.resend_verification_code, mCurrentTime--)
                if (mCurrentTime <= 0) {
                    sendEmptyMessageDelayed(MSG_WHAT_RESET, 1000)
                } else {
                    sendEmptyMessageDelayed(MSG_WHAT_COUNT_DOWN, 1000)
                }
            } else if (msgWhat == MSG_WHAT_RESET) {
                this@VerificationButtion.isEnabled = true
                text = mText
            }
        }
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.VerificationButton, 0, 0)
        // Reads the first attribute of the VerificationButton styleable as the start count,
        // falling back to 60 when it is absent; the typed array is recycled right after.
        mTotalTimes = array.getInt(0, DEFAULT_TIMES)
        array.recycle()
    }

    fun startCountDown() {
        mText = text.toString()
        mCurrentTime = mTotalTimes
        mHandler.sendEmptyMessage(MSG_WHAT_COUNT_DOWN)
        this.isEnabled = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any queued tick or reset so the handler stops writing to a view that is no longer
        // attached.
        mHandler.removeMessages(MSG_WHAT_COUNT_DOWN)
        mHandler.removeMessages(MSG_WHAT_RESET)
    }

}
