/*
 * Dialog fragment whose white rounded card holds a title, two single-line inputs and two text
 * buttons, built by the input and button helpers in the order they are added. The host passes an
 * AlipayDialogListener through setListener before showing, and the confirm button hands it the
 * trimmed values. onStart clears the window background and sets the dialog width.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 绑定支付宝：输入支付宝账号和姓名。
 * The left button hands both values to the listener, which checks them and dismisses; the right
 * one closes the dialog. The view is built in code.
 */
class AlipayDialog : DialogFragment() {
    /**
     * A plain field, so setListener is the only route for the entered values. With none set, the
     * confirm button does nothing.
     */
    private var listener: AlipayDialogListener? = null

    fun setListener(listener: AlipayDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val dp = context.resources.displayMetrics.density
        val padding = (20 * dp).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding / 2)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * dp
        }

        val title = TextView(context)
        title.text = "绑定支付宝"
        title.textSize = 17f
        title.setTextColor(0xFF333333.toInt())
        title.gravity = Gravity.CENTER
        root.addView(title)

        val account = input(root, "请输入支付宝账号")
        // The email-address variation selects a keyboard with @ and similar keys. The value itself
        // is not checked here.
        account.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        val name = input(root, "请输入支付宝实名姓名")

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.setPadding(0, padding / 2, 0, 0)
        buttons.addView(button(root, "确定", 0xFFFDC20C.toInt()) {
            // Trimming means an input of only spaces reaches the listener as an empty string.
            listener?.onLeftListener(account.text.toString().trim(), name.text.toString().trim())
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(button(root, "取消", 0xFF999999.toInt()) { dismiss() },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    override fun onStart() {
        super.onStart()
        // Clearing the window background lets the card's rounded corners show. The width is 80% of
        // the screen width, e.g. 864 px of 1080 px, and the height follows the card.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout((resources.displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun input(root: LinearLayout, hint: String): EditText {
        val edit = EditText(root.context)
        edit.hint = hint
        edit.textSize = 15f
        edit.setSingleLine()
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each input gets a 12dp top margin so it sits apart from the child above it.
        params.topMargin = (12 * root.resources.displayMetrics.density).toInt()
        root.addView(edit, params)
        return edit
    }

    private fun button(root: LinearLayout, text: String, color: Int, onClick: () -> Unit): TextView {
        val button = TextView(root.context)
        button.text = text
        button.textSize = 16f
        button.setTextColor(color)
        button.gravity = Gravity.CENTER
        val padding = (12 * root.resources.displayMetrics.density).toInt()
        button.setPadding(0, padding, 0, padding)
        button.setOnClickListener { onClick() }
        return button
    }

    /**
     * Named for the left, confirm button; the right one never calls it.
     */
    interface AlipayDialogListener {
        fun onLeftListener(account: String, name: String)
    }

    companion object {
        fun newInstance(): AlipayDialog {
            return AlipayDialog()
        }
    }
}
