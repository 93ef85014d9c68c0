/*
 * Shows a bottom popup listing salary options and passes the user's choice back through a
 * callback. showSalaryPopupWindow builds and shows a SalaryPopupWindow with the list given to the
 * constructor. It then attaches a listener that forwards each selected salary text and id to
 * OnSalaryListener.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.app.ProgressDialog
import android.view.Gravity
import android.view.View
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import java.util.ArrayList

class SelectSalaryPopHelper {
    private var mActivity: Activity? = null
    private var progressDialog: ProgressDialog? = null
    private var salaryPopWindow: SalaryPopupWindow? = null
    /**
     * The constructor replaces this list with the caller's list, and the popup receives that list.
     */
    var salaryList = ArrayList<DictionaryResp>()
    private var mListener: OnSalaryListener? = null

    constructor(context: Activity, salaryList: ArrayList<DictionaryResp>, listener: OnSalaryListener) {
        this.mActivity = context
        this.salaryList = salaryList
        mListener = listener
    }

    /**
     * 显示薪资列表
     *
     * @param parent 弹窗的父视图
     */
    fun showSalaryPopupWindow(parent: View) {
        salaryPopWindow = SalaryPopupWindow(mActivity!!, salaryList)
        salaryPopWindow!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // The listener is attached only after the window has been created. Each call creates a new
        // window, so the listener always goes to the latest window.
        setListener()
    }

    private fun setListener() {
        salaryPopWindow!!.setSalaryListener(object : SalaryPopupWindow.OnSalaryListener {
            override fun onClick(salary: String, salaryId: String) {
                if (mListener != null) {
                    mListener?.onSalaryResponse(salary,salaryId)
                }
            }
        })
    }

    interface OnSalaryListener {
        fun onSalaryResponse(salary: String, salaryId: String)
    }
}
