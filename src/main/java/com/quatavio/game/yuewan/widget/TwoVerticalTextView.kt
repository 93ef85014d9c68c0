/*
 * Shows two stacked texts from the custom_two_vertical_textview layout, filled in from attributes
 * or, for the first text, through setTv1. init must run before initByAttributes, because the
 * lookups of tv1 and tv2 search the children that init adds.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R

class TwoVerticalTextView : LinearLayout {
    constructor(context: Context?) : super(context){
        init()
    }
    constructor(context: Context?,  attrs: AttributeSet?) : super(context, attrs){
        val typedArray = context!!.theme.obtainStyledAttributes(attrs, R.styleable.TwoVerticalTextView, 0, 0)
        init()
        initByAttributes(typedArray)
        typedArray?.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val typedArray = context!!.theme.obtainStyledAttributes(attrs, R.styleable.TwoVerticalTextView, 0, 0)
        init()
        initByAttributes(typedArray)
        typedArray?.recycle()
    }

    private fun initByAttributes(typedArray: TypedArray?) {
        val tv1Str = typedArray?.getString(0)
        // Attribute 0 fills tv1 and attribute 1 fills tv2; a missing or empty string leaves the
        // layout's own text in place.
        if(!TextUtils.isEmpty(tv1Str)) {
            val tv1 = findViewById<TextView>(R.id.tv1)
            tv1.text = tv1Str
        }

        val tv2Str = typedArray?.getString(1)
        if(!TextUtils.isEmpty(tv2Str)) {
            val tv2 = findViewById<TextView>(R.id.tv2)
            tv2.setText(tv2Str)
        }
    }

    private fun init() {
        // Inflated with no parent and then added, so the whole layout becomes a single child of
        // this LinearLayout.
        val view = inflate(context, R.layout.custom_two_vertical_textview, null)
        addView(view)
    }

    /**
     * Looks up tv1 again on each call instead of caching it.
     */
    fun setTv1(text : String){
        val tv1 = findViewById<TextView>(R.id.tv1)
        tv1.setText(text)
    }
}
