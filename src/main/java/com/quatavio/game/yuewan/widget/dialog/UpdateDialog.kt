/*
 * Update prompt built through its Builder. The builder stores the title, version, description,
 * button texts, listeners and cancel flag on a single dialog, and onCreate applies them once to
 * the inflated layout. Once shown, showProgress swaps the update button for a progress bar and a
 * percentage label. setProgressBar then moves that label along the bar as progress grows. Both
 * progress methods look up views in the inflated layout, so the dialog must have been shown first.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.quatavio.game.yuewan.R

class UpdateDialog private constructor(context: Context) : Dialog(context, R.style.Dialog) {

    private var mTitle: String? = null
    private var mVersion: String? = null
    private var mDesc: String? = null
    private var updateText: String? = null
    private var mCancelText: String? = null
    /**
     * Both buttons fall back to this listener, which just cancels the dialog, until the builder
     * supplies another.
     */
    private val onDefaultClickListener: View.OnClickListener = View.OnClickListener { cancel() }
    private var onUpdateListener: View.OnClickListener = onDefaultClickListener
    private var onCancelListener: View.OnClickListener = onDefaultClickListener
    private var canCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_app)
        setData()
    }

    /**
     * Runs once, from onCreate, so builder changes made after the first show never reach the
     * views. An empty or null text leaves the layout's own text in place.
     */
    private fun setData() {

        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.progress_percent).visibility = View.INVISIBLE

        if (!TextUtils.isEmpty(mTitle)) {
            findViewById<TextView>(R.id.tvTitle).text = mTitle
        }
        if (!TextUtils.isEmpty(mVersion)) {
            findViewById<TextView>(R.id.tvVersion).text = mVersion
        }

        if (!TextUtils.isEmpty(mDesc)) {
            findViewById<TextView>(R.id.tvDesc).text = mDesc
        }

        findViewById<TextView>(R.id.tvUpdate).setOnClickListener(onUpdateListener)
        if (!TextUtils.isEmpty(updateText)) {
            findViewById<TextView>(R.id.tvUpdate).text = updateText
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(onCancelListener)

        if (!TextUtils.isEmpty(mCancelText)) {
            findViewById<TextView>(R.id.tvCancel).text = mCancelText
        }

        // The cancel button is hidden entirely when the builder has cleared canCancel.
        if (canCancel) {
            findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
        }
    }


    fun showProgress(){
        // The changes are posted to the label's message queue, so they run on the UI thread on a
        // later pass rather than immediately.
        findViewById<TextView>(R.id.progress_percent).post {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.progress_percent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUpdate).visibility = View.GONE
        }
    }


    fun setProgressBar(progress:Int){
        // The bar value is set right away, while the label's text and position are posted.
        findViewById<ProgressBar>(R.id.progress_bar).progress = progress

        findViewById<TextView>(R.id.progress_percent).post {


            findViewById<TextView>(R.id.progress_percent).text = "$progress%"

            // Above 90 the label keeps its last position, and only its text changes.
            if (progress > 90) return@post
            // Integer math: with the bar at x 40, width 600 and progress 50, the label moves to 40
            // + 300 = 340. A width of 601 at progress 33 gives 19833 / 100 = 198.
            findViewById<TextView>(R.id.progress_percent).x =
                    findViewById<ProgressBar>(R.id.progress_bar).x +
                            findViewById<ProgressBar>(R.id.progress_bar).width * progress / 100


        }

    }


    class Builder(context: Context) {
        /**
         * Every setter writes to this one instance and create returns it, so repeated create calls
         * give the same dialog.
         */
        private val mDialog: UpdateDialog = UpdateDialog(context)
        fun setVersion(version: String): Builder {
            mDialog.mVersion = version
            return this
        }

        fun setTitle(title: String): Builder {
            mDialog.mTitle = title
            return this
        }

        fun setDesc(desc: String?): Builder {
            mDialog.mDesc = desc
            return this
        }

        fun setUpdateClick(onClickListener: View.OnClickListener): Builder {
            mDialog.onUpdateListener = onClickListener
            return this
        }

        fun setUpdateClick(updateText: String, onClickListener: View.OnClickListener): Builder {
            mDialog.updateText = updateText
            mDialog.onUpdateListener = onClickListener
            return this
        }

        fun setCancelClick(onClickListener: View.OnClickListener): Builder {
            mDialog.onCancelListener = onClickListener
            return this
        }

        fun setCancelClick(cancelText: String, onClickListener: View.OnClickListener): Builder {
            mDialog.mCancelText = cancelText
            mDialog.onCancelListener = onClickListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            // canCancel decides whether setData shows the cancel button.
            mDialog.canCancel = cancelable
            return this
        }

        fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener): Builder {
            mDialog.setOnCancelListener(onCancelListener)
            return this

        }


        fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            mDialog.setOnDismissListener(onDismissListener)
            return this
        }

        fun create(): UpdateDialog {
            return mDialog
        }
    }
}
