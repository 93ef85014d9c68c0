/*
 * Base dialog whose setContentView sets the window width to the larger of the screen width and 400
 * pixels, divided by ratio, with wrapped height and the current gravity.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.quatavio.game.yuewan.R

open class SelfDialog @JvmOverloads constructor(context: Context, style: Int = R.style.self_dialog) : Dialog(context, style) {
    private var ratio = 1.2f
    var containerView: View? = null
    override fun setContentView(view: View) {
        super.setContentView(view)
        containerView = view
        val lp = window!!.attributes
        val width = context.resources.displayMetrics.widthPixels
        // A 1080-pixel screen with ratio 1.2 gives a width of 900; a 300-pixel screen falls back
        // to 400 and gives 333.
        lp.width = ((if (DEFAULT_WIDTH > width) DEFAULT_WIDTH else width) / ratio).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = gravity
        window!!.attributes = lp
    }

    fun setContentView(view: View, ratio: Float) {
        this.ratio = ratio
        setContentView(view)
    }

    /**
     * Read only inside setContentView, so it must be set before the view is attached.
     */
    var gravity = Gravity.CENTER
    fun getContentView(): View? {
        return containerView
    }

    companion object {
        private var DEFAULT_WIDTH = 400
    }
}
