/*
 * Wraps android.util.Log so debug, error and info messages are written under one tag, and only
 * while IS_DEBUG is true.
 */
package com.quatavio.game.yuewan.util

import android.util.Log

object Logger {
    private val TAG = this.javaClass.simpleName
    var IS_DEBUG = false

    fun d(msg: String) {
        if (IS_DEBUG) {
            Log.d(TAG, msg)
        }
    }

    fun e(msg: String) {
        if (IS_DEBUG) {
            Log.e(TAG, msg)
        }
    }

    fun i(msg: String) {
        if (IS_DEBUG) {
            Log.i(TAG, msg)
        }
    }
}
