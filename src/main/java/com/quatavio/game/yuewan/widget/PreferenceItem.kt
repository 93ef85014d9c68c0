/*
 * Builds a settings row by inflating a fixed layout into a RelativeLayout, then fills its icon and
 * title from XML attributes read through the theme. Both attribute constructors keep one order:
 * inflate, then apply attributes, then recycle the TypedArray. The single-argument constructor
 * skips all three steps. Click listeners are wrapped before being handed to the base view.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R

class PreferenceItem : RelativeLayout {
    private var mIcon: ImageView? = null
    private var mTitle: TextView? = null

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Default style attribute and default style resource are both 0, so values come only from
        // the XML attributes and the theme.
        val a = context!!.theme.obtainStyledAttributes(attrs, R.styleable.PreferenceItem, 0, 0)
        // init must run first because initByAttributes dereferences mIcon and mTitle with !! and
        // would throw while they are still null.
        init()
        initByAttributes(a)
        a.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val a = context!!.theme.obtainStyledAttributes(attrs, R.styleable.PreferenceItem, 0, 0)
        init()
        initByAttributes(a)
        a.recycle()
    }

    private fun initByAttributes(a: TypedArray) {
        // 下标1为标题，下标0为图标
        val title = a.getString(1)
        // An absent or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            mTitle!!.text = title
        }
        val resId = a.getResourceId(0, 0)
        // Resource id 0 means no icon attribute was given, so the layout's default image stays.
        if (resId != 0) {
            mIcon!!.setImageResource(resId)
        }
    }

    private fun init() {
        // The layout is inflated with no parent, so the full-width, wrap-height params are set by
        // hand before addView.
        val view = View.inflate(context, R.layout.custom_preference_item, null)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        addView(view)
        mIcon = findViewById(R.id.preference_icon_iv)
        mTitle = findViewById(R.id.preference_title_tv)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(MyOnClickListener(l))
    }

    /**
     * A null wrapped listener still makes the view clickable, but its clicks then do nothing.
     */
    inner class MyOnClickListener(var mListener: OnClickListener?) : OnClickListener {
        override fun onClick(v: View) {
            if (mListener != null) {
                mListener?.onClick(v)
            }
        }
    }
}
