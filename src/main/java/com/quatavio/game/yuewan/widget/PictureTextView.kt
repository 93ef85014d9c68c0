/*
 * Inflates custom_picture_text as its single child and fills its ImageView and TextView from two
 * XML attributes. The image comes from the resource id at index 0 and the text from the string at
 * index 1 of the PictureTextView styleable. Either part is left as the layout defines it when its
 * attribute is missing.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quatavio.game.yuewan.R

/**
 * 图片加文字的组合视图，图片和文字取自 XML 属性
 */
class PictureTextView : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val a = context!!.theme.obtainStyledAttributes(
                attrs, R.styleable.PictureTextView, 0, 0)
        // The layout must be added before initByAttributes, because that method looks up iv and tv
        // among the inflated children. The typed array is recycled only after both values are
        // read.
        init()
        initByAttributes(a)
        a.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context!!.theme.obtainStyledAttributes(
                attrs, R.styleable.PictureTextView, 0, 0)
        init()
        initByAttributes(a)
        a.recycle()
    }

    private fun init() {
        addView(View.inflate(context, R.layout.custom_picture_text, null))
    }

    private fun initByAttributes(a: TypedArray) {
        // A resource id of 0 means the attribute was not given, so the image set in the layout is
        // kept.
        val resId = a.getResourceId(0, 0)
        if (resId != 0) {
            findViewById<ImageView>(R.id.iv).setImageResource(resId)
        }
        // A null or empty string leaves the layout's own text in tv.
        val text = a.getString(1)
        if (!TextUtils.isEmpty(text)) {
            val tv = findViewById<TextView>(R.id.tv)
            tv.text = text
        }
    }
}
