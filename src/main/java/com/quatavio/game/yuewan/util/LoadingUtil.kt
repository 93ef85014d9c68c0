/*
 * Keeps at most one loading dialog on screen through a shared reference: showLoading closes any
 * visible dialog before creating a new one, and dismissLoading closes the newest one.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.widget.dialog.CustomDialog

object LoadingUtil {

    private var progressDialog: CustomDialog? = null

    fun showLoading(context: Context?) {
        if (context == null) {
            return
        }
        if (progressDialog != null && progressDialog?.isShowing == true) {
            dismissLoading()
        }
        progressDialog = CustomDialog(context, R.style.CustomDialog)
        progressDialog?.show()
    }

    fun dismissLoading() {
        // The reference is not cleared after dismiss, so later calls dismiss the same dialog
        // again.
        progressDialog?.let { progressDialog?.dismiss() }
    }
}
