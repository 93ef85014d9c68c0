/*
 * Keeps height and weight dictionary lists and shows a LookPopupWindow for picking both,
 * forwarding the four chosen values to the caller. Each showLookPopupWindow call builds a window
 * from the lists as they stand and wraps the caller's listener in a forwarding one.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.app.ProgressDialog
import android.view.Gravity
import android.view.View

import com.quatavio.game.yuewan.http.resp.DictionaryResp

import java.util.ArrayList

class SelectLookPopHelper(
    context: Activity, heightList: ArrayList<DictionaryResp>, weightList: ArrayList<DictionaryResp>,
    listener: OnLookListener
) {


    private var lookPopWindow: LookPopupWindow? = null
    private var progressDialog: ProgressDialog? = null

    private var mListener: OnLookListener? = null

    /**
     * Public so the lists can be swapped between shows; the next window reads whatever they hold.
     */
    var heighList: ArrayList<DictionaryResp> = ArrayList()
    var weightList: ArrayList<DictionaryResp> = ArrayList()
    private var mActivity :Activity?=null
    init {
        mActivity = context
        this.heighList = heightList
        this.weightList = weightList
        mListener = listener
    }

    fun showLookPopupWindow(parent: View) {

        // Each call builds a new window from the current lists and overwrites lookPopWindow; the
        // listener is attached after showing.
        lookPopWindow = LookPopupWindow(mActivity!!,heighList,weightList)
        lookPopWindow!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        setListener()
    }

    private fun setListener() {

        // Passes height, weight and their ids through unchanged, only when mListener is set.
        lookPopWindow!!.setLookListener(object :LookPopupWindow.OnLookListener{
            override fun onClick(
                height: String,
                heightId: String,
                weight: String,
                weightId: String
            ) {
                if (mListener != null) {
                    mListener?.onLookResponse(height, heightId,weight ,weightId)
                }
            }

        })

    }



    /**
     * Receives the chosen height and weight texts with their ids.
     */
    interface OnLookListener {
        fun onLookResponse(height: String, heightId: String,weight: String,weightId: String)
    }
}
