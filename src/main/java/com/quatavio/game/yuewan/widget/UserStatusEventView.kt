/*
 * Shows one of four action buttons for a user (edit, follow, followed or mutual follow) and
 * reports taps to a registered listener. Every constructor inflates the custom_user_status_event
 * layout into this view, shows the edit button and wires the four click handlers. A tap only
 * reports the button's status code. Switching to another button is left to the caller through
 * setShowStatus.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R

/**
 * 用户状态按钮view：编辑、关注、已关注、互相关注
 */
class UserStatusEventView : RelativeLayout {

    /**
     * Receives 0 for edit, 1 for follow, 2 for followed and 3 for mutual follow, the same codes
     * setShowStatus takes.
     */
    interface StatusChangedListener {
        fun statusChange(status: Int)
    }

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Stays null until setListener is called; the click handlers read it at tap time, so a later
     * setListener also applies to handlers wired earlier.
     */
    private var mListener: StatusChangedListener? = null

    private fun initView(context: Context?) {
        // Passing this as the root attaches the layout's children directly, so the findViewById
        // calls that follow find the four buttons.
        View.inflate(context, R.layout.custom_user_status_event,this)
        setShowStatus(0)
        listener()
    }

    /**
     * setListener must be called before any button is tapped, because each handler dereferences
     * mListener with !!.
     */
    private fun listener(){
        findViewById<TextView>(R.id.account_editor_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener!!.statusChange(0)
            }
        })
        findViewById<TextView>(R.id.account_attention_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener!!.statusChange(1)
            }
        })
        findViewById<TextView>(R.id.account_has_attention_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener!!.statusChange(2)
            }
        })
        findViewById<TextView>(R.id.account_each_other_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener!!.statusChange(3)
            }
        })
    }

    /** 设置状态显示，只显示对应的一个按钮
     * 0 编辑
     * 1 关注
     * 2 已关注
     * 3 互相关注
     * 其他值不做改变
     *  */
    fun setShowStatus(status : Int){
        // For example, setShowStatus(2) makes account_has_attention_tv visible and sets the other
        // three to GONE, so they take no space in the layout.
        when(status){
            0 -> {
                findViewById<TextView>(R.id.account_editor_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.account_attention_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_has_attention_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_each_other_tv).visibility = View.GONE
            }
            1 -> {
                findViewById<TextView>(R.id.account_editor_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_attention_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.account_has_attention_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_each_other_tv).visibility = View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.account_editor_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_attention_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_has_attention_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.account_each_other_tv).visibility = View.GONE
            }
            3 -> {
                findViewById<TextView>(R.id.account_editor_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_attention_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_has_attention_tv).visibility = View.GONE
                findViewById<TextView>(R.id.account_each_other_tv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Replaces any earlier listener; only the latest one receives taps.
     */
    fun setListener(listener: StatusChangedListener){
        mListener = listener
    }
}
