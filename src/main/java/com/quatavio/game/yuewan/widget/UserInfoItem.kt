/*
 * A settings-style row built from the custom_userinfo_item layout, with a title set from
 * attributes and a summary that callers read and write. init inflates the row and caches its two
 * TextViews. initByAttributes runs right after and writes into those cached views through !!, so
 * the order of the two calls matters.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R

class UserInfoItem : RelativeLayout {

    private var mTitle: TextView? = null
    private var mSummary: TextView? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        val a = context!!.theme.obtainStyledAttributes(attrs, R.styleable.UserInfoItem, 0, 0)
        init()
        initByAttributes(a)
        a?.recycle()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val a = context!!.theme.obtainStyledAttributes(attrs, R.styleable.UserInfoItem, 0, 0)
        init()
        initByAttributes(a)
        a?.recycle()
    }
    private fun initByAttributes(a: TypedArray?) {
        val title = a?.getString(0)
        if (!TextUtils.isEmpty(title)) {
            mTitle!!.text = title
        }
        val summary = a?.getString(1)
        if (!TextUtils.isEmpty(summary)) {
            mSummary!!.text = summary
        }
    }

    private fun init() {
        val view = View.inflate(context, R.layout.custom_userinfo_item, null)
        // The inflated row fills the width of this RelativeLayout and takes the height of its
        // content.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(view)
        mTitle = findViewById(R.id.userinfo_title_tv)
        mSummary = findViewById(R.id.userinfo_summary_tv)
    }

    fun setSummary(summary: String){
        mSummary!!.text = summary
    }

    fun getSummary(): String{
        // Returns the shown text with surrounding whitespace removed, so " abc " comes back as
        // "abc".
        return mSummary!!.text.toString().trim()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The listener is always wrapped, so even a null argument hands View a non-null listener,
        // which makes the row clickable; taps then do nothing.
        super.setOnClickListener(MyOnClickListener(l))
    }

    inner class MyOnClickListener(var mListener: OnClickListener?) : OnClickListener {

        override fun onClick(v: View) {
            // v is this row, because the wrapper is registered on the row itself.
            mListener?.onClick(v)
        }
    }

}
