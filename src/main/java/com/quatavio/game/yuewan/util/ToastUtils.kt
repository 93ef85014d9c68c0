/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text rather
 * than stacking another toast.
 */
package com.quatavio.game.yuewan.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.quatavio.game.yuewan.MoWanApp

object ToastUtils {
    private var toast: Toast? = null;
    private val handler = Handler(Looper.getMainLooper())

    fun showToast(resId: Int) {
        val msg = MoWanApp.instance.getString(resId);
        showToast(msg)
    }

    fun showToast(msg: String) {
        if (toast == null) {
            toast = Toast.makeText(MoWanApp.instance, msg, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(msg)
        }
        // Only showing is posted to the main looper; creating the toast or setting its text runs
        // on the calling thread.
        handler.post {
            toast?.show();
        }

    }
}
