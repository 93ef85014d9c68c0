/*
 * Colours the text of indicator tabs: setColor stores a selected and an unselected colour and
 * returns the same listener for chaining, and onTransition paints the tab's text with one of them.
 */
package com.quatavio.game.yuewan.widget.indicator

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Indicator 选中/未选中时的文字颜色
 */
class OnTransitionTextListener {
    /**
     * Both colours stay 0, a fully transparent ARGB value, until setColor is called.
     */
    private var selectColor = 0
    private var unSelectColor = 0

    fun setColor(selectColor: Int, unSelectColor: Int): OnTransitionTextListener {
        this.selectColor = selectColor
        this.unSelectColor = unSelectColor
        return this
    }

    /**
     * The tab view itself, or its first TextView, takes the colour.
     */
    fun onTransition(view: View, selected: Boolean) {
        findTextView(view)?.setTextColor(if (selected) selectColor else unSelectColor)
    }

    /**
     * Searches depth-first, so a child group is searched fully before its later siblings; on null,
     * onTransition does nothing.
     */
    private fun findTextView(view: View): TextView? {
        if (view is TextView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTextView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
