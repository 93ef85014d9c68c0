/*
 * Drops clicks that arrive within 1000 ms of the last accepted one; subclasses receive only
 * accepted clicks through onNoQucikClick.
 */
package com.quatavio.game.yuewan.util

import android.view.View

abstract class NoQuickClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0
    val MIN_CLICK_DELAY_TIME = 1000

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoQucikClick(v)
        }
    }

    abstract fun onNoQucikClick(v: View?)
}
