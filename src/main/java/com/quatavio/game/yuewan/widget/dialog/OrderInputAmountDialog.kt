/*
 * A dialog that asks for a positive money amount and reports it through OnInputAmountListener. A
 * TextWatcher trims the typed text to two decimal places as the user types. The OK button then
 * checks the text: a blank or non-positive value goes to onError and leaves the dialog open, and a
 * positive value closes the dialog and is passed to onInput as a BigDecimal. An optional
 * "key_title" argument replaces the title, and onActivityCreated removes the window title and
 * stretches the dialog to full width.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R
import java.math.BigDecimal
import java.math.RoundingMode

class OrderInputAmountDialog : DialogFragment() {

    var onInputAmountListener: OnInputAmountListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_input_money, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<LinearLayout>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            val inputView = view.findViewById<EditText>(R.id.input_view)
            val inputMoney = inputView.text.toString()
            // Blank or non-numeric text (a lone ".") counts as zero and goes to onError.
            if(inputMoney.isNullOrBlank() || (inputMoney.toBigDecimalOrNull() ?: BigDecimal.ZERO) <= BigDecimal.ZERO){
                // The dialog stays open here and receives the raw text, so the listener can report
                // the problem and the user can correct the entry.
                onInputAmountListener?.onError(this, inputMoney)
            } else {
                // The dialog is dismissed before onInput runs, so the listener gets the amount
                // with the dialog already closing.
                dismiss()
                onInputAmountListener?.onInput(BigDecimal(inputMoney))
            }
        }

        // keep at most two decimal places
        view.findViewById<EditText>(R.id.input_view).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val amountStr = s.toString()
                if(!amountStr.isNullOrBlank()){
                    // This is true only when more than two characters follow the first dot: for
                    // "12.345" the index 2 is less than 6 - 3 = 3, so the text is cut by
                    // RoundingMode.DOWN to "12.34"; for "12.34" the index 2 is not less than 2, so
                    // the text is left alone.
                    if(amountStr.contains(".") && amountStr.indexOf(".") < amountStr.length - 3){
                        val amountDecimal = BigDecimal(amountStr)
                        val scaleValue = amountDecimal.setScale(2, RoundingMode.DOWN).toString()
                        // setText fires afterTextChanged again; the trimmed text no longer passes
                        // the length check, so the recursion stops after one pass.
                        if(scaleValue != amountStr){
                            view.findViewById<EditText>(R.id.input_view).setText(scaleValue)
                        }
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // title
        val bundle = arguments
        bundle?.let {
            if (it.containsKey("key_title")) {
                view.findViewById<TextView>(R.id.title_view).apply {
                    text = bundle.getString("key_title")
                }
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature has to come before super.onActivityCreated, which puts the view into the
        // dialog, because a window feature cannot be requested once content has been added.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * onError receives the dialog itself, so the receiver can choose to dismiss it or leave it
     * open.
     */
    interface OnInputAmountListener {

        fun onInput(amount: BigDecimal)

        fun onError(dialog: DialogFragment, text: String)
    }
}
