/*
 * Shows a bottom popup with three wheels for picking a year, month and day, and reports the picked
 * numbers through a callback. The constructor fills three text lists, builds a DateAdapter per
 * wheel, and seeds the selection from the cached birthday relative to the year of the given
 * timestamp. Changing listeners parse each wheel's text back into currentYear, currentMonth and
 * currentDay, while scroll-finished listeners enlarge the row whose text matches the selection.
 * Confirm hands those three fields to OnDateListener, cancel calls CancelListener, and both then
 * dismiss the window.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.DateFormatUtil
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import com.quatavio.game.yuewan.widget.wheelview.adapter.AbstractWheelTextAdapter1

class DatePopupWindow : PopupWindow, View.OnClickListener {
    /**
     * Row texts for the three wheels; each entry starts with a fixed-width number that the
     * listeners cut back out with substring, so those widths must not change.
     */
    private val arry_years = ArrayList<String>()
    private val arry_months = ArrayList<String>()
    private val arry_days = ArrayList<String>()
    private lateinit var mYearAdapter: DateAdapter
    private lateinit var mMonthAdapter: DateAdapter
    private lateinit var mDayAdapter: DateAdapter
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0
    /**
     * Row of the year wheel to open on; since the year list runs downward from the timestamp's
     * year, this equals that year minus the birth year.
     */
    private var currentYearIndex = 0

    /**
     * Text sizes, in sp, for the highlighted row and for every other row in setTextviewSize.
     */
    private val maxTextSize = 20
    private val minTextSize = 14
    private var context: Context
    private var onDateListener: OnDateListener? = null
    private var cancelListener: CancelListener? = null
    private var currentTimeStamp: Long = 0
    var title: String? = "生日"

    constructor(context: Activity, currentTimeStamp: Long, title: String? = null) : super(context) {
        this.context = context
        this.currentTimeStamp = currentTimeStamp
        // The property initializer runs before this body, so a missing title replaces the default
        // with null and title_tv is left blank.
        this.title = title
        initView()
    }

    private fun initView() {

        val view = LayoutInflater.from(context).inflate(R.layout.pop_select_age, null)
        val mTextView = view.findViewById<TextView>(R.id.title_tv)
        mTextView.text = title
        val mWheelView = view.findViewById<WheelView>(R.id.day_wv)
        mWheelView.visibility = View.VISIBLE
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A focusable popup with a non-null background receives key presses and can be dismissed
        // by back or by touches outside it.
        isFocusable = true
        animationStyle = R.style.AnimBottom
        setBackgroundDrawable(ColorDrawable(0x4d030202))
        // The lists must be filled here, before the adapters below wrap them and the seed values
        // are read back from them by index.
        initYear()
        initMonth()
        initDay()

        // A birthday of 0 or less is treated as unset. The year then comes from the system clock,
        // while the year list follows currentTimeStamp. Index, month and day stay 0, so the wheels
        // open on their first rows. The values confirmed without scrolling are the rows shown.
        if (CacheManager.getCacheInstance().birthday > 0) {
            currentYear = DateFormatUtil.TimestampToYear(CacheManager.getCacheInstance().birthday)
            //用户年龄
            currentYearIndex = DateFormatUtil.TimestampToYear(currentTimeStamp) - DateFormatUtil.TimestampToYear(CacheManager.getCacheInstance().birthday)
            currentMonth = DateFormatUtil.TimestampToMonth(CacheManager.getCacheInstance().birthday)
            currentDay = DateFormatUtil.TimestampToDay(CacheManager.getCacheInstance().birthday)
        } else {
            currentYear = DateFormatUtil.TimestampToYear(System.currentTimeMillis())
        }



        mYearAdapter = DateAdapter(context, arry_years, currentYear, maxTextSize, minTextSize)
        val wva: WheelView = view.findViewById(R.id.year_wv)
        wva.setVisibleItems(5)
        // wva and wv1 are the same year wheel looked up twice, so both calls configure one view.
        val wv1: WheelView = view.findViewById(R.id.year_wv)
        wv1.viewAdapter = mYearAdapter
        wv1.currentItem = currentYearIndex
        setTextviewSize(currentYear.toString(), mYearAdapter)
        if (arry_years.size > 0) {
            val year1 = arry_years[wv1.currentItem]
            // Reads the year back from the row actually selected, taking the first four
            // characters, so currentYear matches what the wheel shows.
            currentYear = year1.substring(0, 4).toInt()
        }


        mMonthAdapter = DateAdapter(context, arry_months, currentMonth, maxTextSize, minTextSize)
        val wvb: WheelView = view.findViewById(R.id.month_wv)
        wvb.setVisibleItems(5)
        val wv2: WheelView = view.findViewById(R.id.month_wv)
        wv2.viewAdapter = mMonthAdapter
        // Rows are 0-based while months start at 1: a birth month of 3 selects row 2, whose text
        // "03月" parses back to 3 at the next step.
        wv2.currentItem = currentMonth - 1
        setTextviewSize(currentMonth.toString(), mMonthAdapter)
        if (arry_months.size > 0) {
            val month1 = arry_months[wv2.currentItem]
            currentMonth = month1.substring(0, 2).toInt()
        }

        mDayAdapter = DateAdapter(context, arry_days, currentDay, maxTextSize, minTextSize)
        val wvc: WheelView = view.findViewById(R.id.day_wv)
        wvc.setVisibleItems(5)
        val wv3: WheelView = view.findViewById(R.id.day_wv)
        wv3.viewAdapter = mDayAdapter
        // The day list always holds 31 rows whatever month is picked, so the selected day is
        // passed on at confirm without any check against month length.
        wv3.currentItem = currentDay - 1
        setTextviewSize(currentDay.toString(), mDayAdapter)
        if (arry_months.size > 0) {
            val day1 = arry_days[wv3.currentItem]
            currentDay = day1.substring(0, 2).toInt()
        }

        val wheelView_year = view.findViewById<WheelView>(R.id.year_wv)
        // Fires on each item change, so the fields follow the wheels; if no wheel is moved,
        // confirm sends the values seeded above.
        wheelView_year.addChangingListener { wheel, _, _ ->
            val currenttext = mYearAdapter.getItemText(wheel.currentItem) as String
            currentYear = currenttext.substring(0, 4).toInt()
        }
        val wheelView_month = view.findViewById<WheelView>(R.id.month_wv)
        wheelView_month.addChangingListener { wheel, _, _ ->
            val currenttext = mMonthAdapter.getItemText(wheel.currentItem) as String
            currentMonth = currenttext.substring(0, 2).toInt()
        }

        val wheelView_day = view.findViewById<WheelView>(R.id.day_wv)
        wheelView_day.addChangingListener { wheel, _, _ ->
            val currenttext = mDayAdapter.getItemText(wheel.currentItem) as String
            currentDay = currenttext.substring(0, 2).toInt()
        }

        wheelView_year.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            // Runs once the wheel settles, re-sizing rows so only the one whose text equals the
            // selected row's text uses maxTextSize.
            override fun onScrollingFinished(wheel: WheelView?) {
                val currentText = mYearAdapter.getItemText(wheel!!.currentItem) as String

                setTextviewSize(currentText, mYearAdapter)
            }
        })

        wheelView_month.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                val currentText = mMonthAdapter.getItemText(wheel!!.currentItem) as String

                setTextviewSize(currentText, mMonthAdapter)
            }
        })

        wheelView_day.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                val currentText = mDayAdapter.getItemText(wheel!!.currentItem) as String

                setTextviewSize(currentText, mDayAdapter)
            }
        })
        val cancel = view.findViewById<TextView>(R.id.cancel_tv)
        cancel.setOnClickListener(this)
        val confirm = view.findViewById<TextView>(R.id.confirm_tv)
        confirm.setOnClickListener(this)
    }

    private fun initDay() {
        arry_days.clear()
        // Zero-padding keeps every entry two digits wide before the suffix, which the substring(0,
        // 2) parses rely on.
        for (i in 1..31) {
            if (i < 10) {
                arry_days.add("0" + i + "日")
            } else {
                arry_days.add(i.toString() + "日")
            }
        }
    }

    private fun initMonth() {
        arry_months.clear()
        for (i in 1..12) {
            if (i < 10) {
                arry_months.add("0" + i + "月")
            } else {
                arry_months.add(i.toString() + "月")
            }
        }
    }

    private fun initYear() {
        arry_years.clear()
        val year = DateFormatUtil.TimestampToYear(currentTimeStamp)
        // Counts down from the timestamp's year over 101 entries, both ends included, so row 0 is
        // the newest year and row n is n years earlier.
        for (i in year downTo year - 100) {
            arry_years.add(i.toString() + "年")
        }
    }

    /**
     * Compares whole row texts, so currentItemText must carry the suffix to match; only the views
     * the adapter currently holds in textViews are resized.
     */
    private fun setTextviewSize(currentItemText: String, adapter: DateAdapter) {
        val textViews: ArrayList<View> = adapter.textViews
        val size: Int = textViews.size
        var currentText: String
        for (i in 0 until size) {
            val textView = textViews[i] as TextView
            currentText = textView.text.toString()
            if (currentItemText == currentText) {
                textView.textSize = maxTextSize.toFloat()
            } else {
                textView.textSize = minTextSize.toFloat()
            }
        }
    }

    fun setDateListener(onDateListener: OnDateListener) {
        this.onDateListener = onDateListener
    }

    fun setCancelListener(cancelListener: CancelListener) {
        this.cancelListener = cancelListener
    }

    /**
     * Every click ends in dismiss, even for an unlisted id or a null view; unset listeners are
     * simply skipped.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_tv -> {
                onDateListener?.onClick(currentYear, currentMonth, currentDay)
                // The log joins the three numbers without separators.
                Log.e("cy", "" + currentYear + currentMonth + currentDay)
            }
            R.id.cancel_tv -> {
                cancelListener?.onClick()
            }
        }
        dismiss()
    }

    /**
     * Serves one string list to a wheel, putting each row's text into the view with id tempValue
     * inside item_date.
     */
    class DateAdapter(context: Context, internal var list: ArrayList<String>, currentItem: Int, maxsize: Int, minsize: Int) : AbstractWheelTextAdapter1(context, R.layout.item_date, 0, currentItem, maxsize, minsize) {
        init {
            setItemTextResource(R.id.tempValue)
        }

        override fun getItemsCount(): Int {
            return list.size
        }

        override fun getItemText(index: Int): CharSequence {
            // Indexes the list directly, so an index outside 0 until list.size throws.
            return list[index]
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            return super.getItem(index, convertView, parent)
        }
    }

    interface OnDateListener {
        /**
         * month and day arrive 1-based, parsed from the row texts; year is the four-digit number
         * from the year row.
         */
        fun onClick(year: Int, month: Int, day: Int)
    }

    interface CancelListener {
        fun onClick()
    }
}
