/*
 * A TextView that reads the integer at index 0 of the RatioImageView styleable into length when it
 * is inflated. length stays -1 when that attribute is absent or the context is null, since a null
 * context yields no attribute array.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.quatavio.game.yuewan.R

open class LimitTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null)
    : TextView(context, attrs) {

    var length = -1

    init {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        array?.run {
            length = getInt(0, length)
            recycle()
        }
    }

    fun setText(text: String?) {}
}
