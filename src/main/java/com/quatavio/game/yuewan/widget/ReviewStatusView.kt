/*
 * Shows an upload or review status by switching two labels in an inflated layout. setShowStatus
 * maps a number to what is visible: 1 shows the uploading text, 2 through 6 the in-review text,
 * and 7 hides that label and shows the not-passed label. Any other number changes nothing and
 * leaves the previous state on screen.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R

class ReviewStatusView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // The layout is inflated with this view as its parent, so its labels become children that
        // findViewById can reach.
        View.inflate(context, R.layout.custom_review_status, this)
    }

    fun setShowStatus(i: Int) {
        when (i) {
            1 -> {
                findViewById<TextView>(R.id.in_the_review_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.in_the_review_tv).setText(resources.getString(R.string.in_upload_ing))
                findViewById<TextView>(R.id.not_pass_tv).visibility = View.GONE
            }

            // Codes 2 to 6 share one text and are not told apart.
            2,3,4,5,6 -> {
                findViewById<TextView>(R.id.in_the_review_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.in_the_review_tv).setText(resources.getString(R.string.in_the_review))
                findViewById<TextView>(R.id.not_pass_tv).visibility = View.GONE
            }

            // Code 7 leaves the first label's text untouched, and a later code 1 through 6 sets it
            // again.
            7 -> {
                findViewById<TextView>(R.id.in_the_review_tv).visibility = View.GONE
                findViewById<TextView>(R.id.not_pass_tv).visibility = View.VISIBLE
            }
        }
    }
}
