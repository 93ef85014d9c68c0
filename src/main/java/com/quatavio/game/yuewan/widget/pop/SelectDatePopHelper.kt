/*
 * Shows a date popup seeded from a timestamp and turns the picked date into a birthday string plus
 * an age for the caller. Each show builds a new DatePopupWindow, places it at the bottom, then
 * attaches an internal listener that formats the date and forwards it through OnAgeListener.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.app.ProgressDialog
import android.view.Gravity
import android.view.View

import com.quatavio.game.yuewan.util.DateFormatUtil

class SelectDatePopHelper(
    private var mActivity: Activity?,
    private var currentTimeStamp: Long,
    listener: OnAgeListener,
    private var title: String? = null


) {

    private var datePopWindow: DatePopupWindow? = null
    private var progressDialog: ProgressDialog? = null

    private var mListener: OnAgeListener? = null

    init {
        mListener = listener
    }

    fun showDatePopupWindow(parent: View) {

        // The title goes to the constructor and, when non-null, is also assigned to the window's
        // title property.
        datePopWindow = DatePopupWindow(mActivity!!, currentTimeStamp,title)
        if (title != null) {
            datePopWindow!!.title = title!!
        }
        datePopWindow!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        //确定
        setListener()
    }

    private fun setListener() {

        datePopWindow!!.setDateListener(object : DatePopupWindow.OnDateListener {
            override fun onClick(year: Int, month: Int, day: Int) {
                // The age is the timestamp's year minus the picked year, so it counts whole
                // calendar years and ignores month and day.
                val currentYear = DateFormatUtil.TimestampToYear(currentTimeStamp)
                if (mListener != null) {
                    // Pads to two digits: month 7 becomes "07" and 12 stays "12", giving a string
                    // like year-07-05.
                    val monthText = if (month < 10) {
                        "0" + month.toString()
                    } else {
                        month.toString()
                    }
                    val dayText = if (day < 10) {
                        "0" + day.toString()
                    } else {
                        day.toString()
                    }

                    // The birthday string and age are built only when a listener is present.
                    mListener!!.onAgeResponse("$year-$monthText-$dayText", currentYear - year)

                }
            }
        })

    }


    interface OnAgeListener {
        fun onAgeResponse(birthday: String, age: Int)
    }
}
