/*
 * Places a SelfDialog at the bottom of the screen and gives its window the AnimBottom animation
 * style.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.content.Context
import android.view.Gravity
import com.quatavio.game.yuewan.R

/**
 * 从底部弹出的对话框
 */
class BottomDialog(context: Context) : SelfDialog(context) {
    init {
        gravity = Gravity.BOTTOM
        window?.setWindowAnimations(R.style.AnimBottom)
    }
}
