/*
 * Shows a progress dialog with a custom layout, sized to its content, that back press or an
 * outside touch cannot close.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.quatavio.game.yuewan.R

class CustomDialog : ProgressDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(context)
    }

    private fun init(context: Context) {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_progress)

        // Runs after setContentView, so the wrap-content size applies to the custom layout.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT  //宽高可设置具体大小
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }
}
