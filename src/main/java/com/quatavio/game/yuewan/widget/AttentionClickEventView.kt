/*
 * Shows one of three TextViews from an inflated layout, chosen by an integer follow status: 0 not
 * followed, 1 followed, 2 mutual. Every constructor inflates the layout and then applies status 0.
 * A StatusChangedListener can be stored with setListener.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R
import org.jetbrains.anko.find

/**
 * 描述: 关注
 */

class AttentionClickEventView : RelativeLayout {

    /**
     * Null until setListener is called.
     */
    private var mListener: StatusChangedListener? = null

    constructor(context: Context?) : super(context){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    /**
     * Inflates with this view as the parent, so the find calls in setShowStatus can locate the
     * three TextViews; it must run before any setShowStatus call.
     */
    private fun initView(context: Context?) {
        View.inflate(context,R.layout.custom_attention_click_event,this)

        setShowStatus(0)
    }



    /**
     * Each case makes exactly one TextView visible. Any value other than 0, 1 or 2 matches no
     * branch and leaves the current visibility unchanged; for example, setShowStatus(3) after
     * setShowStatus(1) keeps the followed label showing.
     */
    fun setShowStatus(status:Int) {
        when (status) {
            0 -> {//未关注
                find<TextView>(R.id.attention_has_been_tv).visibility = View.GONE
                find<TextView>(R.id.add_attention_tv).visibility = View.VISIBLE
                find<TextView>(R.id.attention_each_other_tv).visibility = View.GONE
            }
            1 -> {//已关注
                find<TextView>(R.id.attention_has_been_tv).visibility = View.VISIBLE
                find<TextView>(R.id.add_attention_tv).visibility = View.GONE
                find<TextView>(R.id.attention_each_other_tv).visibility = View.GONE
            }
            2 -> {//互相关注
                find<TextView>(R.id.attention_has_been_tv).visibility = View.GONE
                find<TextView>(R.id.add_attention_tv).visibility = View.GONE
                find<TextView>(R.id.attention_each_other_tv).visibility = View.VISIBLE
            }
        }
    }

    fun setListener(listener: StatusChangedListener) {
        mListener = listener
    }

    /**
     * The status passed here uses the same 0, 1, 2 codes as setShowStatus.
     */
    interface StatusChangedListener {
        fun statusChange(status:Int)
    }

}
