/*
 * Shows an area-picking popup built from a list of ChildrenBean and hands the caller's listener to
 * it. Each showAreaPopupWindow call creates a new AreaPopupWindow, shows it bottom-centred, then
 * attaches the listener; areaPopWindow holds the latest window.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.app.ProgressDialog
import android.view.Gravity
import android.view.View

import com.quatavio.game.yuewan.http.resp.ChildrenBean

class SelectAreaPopHelper(
    private var mActivity: Activity?,
    private var mList: List<ChildrenBean>,
    listener: AreaPopupWindow.OnAreaListener
) {

    var areaPopWindow: AreaPopupWindow? = null
    private var progressDialog: ProgressDialog? = null

    private var mListener: AreaPopupWindow.OnAreaListener? = null

    init {
        mListener = listener
    }

    fun showAreaPopupWindow(parent: View) {

        areaPopWindow = AreaPopupWindow(mActivity!!, mList)
        areaPopWindow!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        setListener()
    }

    private fun setListener() {

        // mListener comes from the non-null constructor argument, so it is set here.
        areaPopWindow!!.setAreaListener(mListener!!)

    }
}
