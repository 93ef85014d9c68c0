/*
 * A year, month and day wheel picker whose choices are bounded by minDate and maxDate. renderView
 * fills the years, then the months of the selected year, then the days of the selected month. Each
 * render clears its list, installs a new adapter and moves its wheel to the first entry. When a
 * scroll finishes, the year wheel rebuilds the months, the month wheel rebuilds the days, and the
 * day wheel reports the selection to onDateChangeListener with a 1-based month. setDuring only
 * stores new bounds, so renderView has to run again before the wheels show them.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import com.quatavio.game.yuewan.widget.wheelview.adapter.AbstractWheelTextAdapter1
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateSelectorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var onDateChangeListener: OnDateChangeListener? = null
    /**
     * Text size for the entry matching the selection; every other entry in the same wheel gets
     * minTextSize.
     */
    private val maxTextSize = 20
    private val minTextSize = 14
    /**
     * Calendar instances that the bounds are copied into; setDuring changes their time instead of
     * replacing them.
     */
    var minDate = Calendar.getInstance()
    var maxDate = Calendar.getInstance()
    var years=ArrayList<String>()
    var months=ArrayList<String>()
    var dates=ArrayList<String>()
    /**
     * These adapters are assigned only by the render methods, and the scroll handlers and
     * setChooseTime read them, so renderView must run before either is used.
     */
    lateinit var yearAdapter: DateSelectorView.DateAdapter
    lateinit var monthAdapter: DateSelectorView.DateAdapter
    lateinit var dateAdapter: DateSelectorView.DateAdapter



    constructor(context: Context) : this(context, null)


    interface OnDateChangeListener {
        fun onChange(year: Int,month: Int, date: Int)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_date_selector, this, true)

        // Calendar months are 0-based, so these defaults fall on 1 February, keeping the time of
        // day that getInstance gave.
        minDate.set(1900,1,1);
        maxDate.set(2099,1,1);

        findViewById<WheelView>(R.id.year_wv).addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                // The selected year is read by index into years, so the list must still match the
                // adapter that the wheel shows.
                setTextviewSize(years[findViewById<WheelView>(R.id.year_wv).currentItem], yearAdapter);
                renderMonth()
            }

        })

        findViewById<WheelView>(R.id.month_wv).addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                setTextviewSize(months[findViewById<WheelView>(R.id.month_wv).currentItem], monthAdapter);
                renderDate()
            }

        })

        findViewById<WheelView>(R.id.day_wv).addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                setTextviewSize(dates[findViewById<WheelView>(R.id.day_wv).currentItem], dateAdapter);
                // The months and dates lists hold plain numbers such as "3", so toInt gives a
                // 1-based month and the day of the month.
                onDateChangeListener?.onChange(years[findViewById<WheelView>(R.id.year_wv).currentItem].toInt(),months[findViewById<WheelView>(R.id.month_wv).currentItem].toInt(),dates[findViewById<WheelView>(R.id.day_wv).currentItem].toInt())
            }

        })


    }

    /**
     * A date outside the bounds is ignored. Otherwise the listener is told the date and the
     * matching entries are enlarged, but no wheel's current item is moved.
     */
    public fun setChooseTime(date: Date) {

        val startDate=minDate.time
        val endDate=maxDate.time

        if(date<startDate || date>endDate)
            return

        var mCalendar = Calendar.getInstance();
        mCalendar.time=date
        onDateChangeListener?.onChange(mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH)+1,mCalendar.get(Calendar.DATE))

        var year = mCalendar.get(Calendar.YEAR).toString()
        var month = (mCalendar.get(Calendar.MONTH) + 1).toString()
        var day = mCalendar.get(Calendar.DATE).toString()
        for (item in years) {
            if (year == item) {
                setTextviewSize(year, yearAdapter);
                break;
            }
        }
        for (item in months) {
            if (month == item) {
                setTextviewSize(month, monthAdapter);
                break;
            }
        }
        for (item in dates) {
            if (day == item) {
                setTextviewSize(day, dateAdapter);
                break;
            }
        }
    }

    /**
     * Entries are matched by their displayed text, so passing "5" enlarges whichever text view
     * shows "5".
     */
    private fun setTextviewSize(currentItemText: String, adapter: DateAdapter) {
        val textViews = adapter.getTextViews();
        for (item in textViews) {
            var textView = item as TextView
            if (currentItemText == textView.text.toString()) {
                textView.textSize = maxTextSize.toFloat();
            } else {
                textView.textSize = minTextSize.toFloat();
            }
        }
    }

    /**
     * 设置输入范围
     * min 不早于 max 时忽略
     */
    public fun setDuring(min: Date, max: Date) {
        // An equal or reversed pair leaves the existing bounds unchanged.
        if (min.compareTo(max) >= 0)
            return;

        minDate.time = min
        maxDate.time = max
    }

    public fun renderView() {
        renderYear()
        renderMonth()
        renderDate()
    }

    public fun renderDate() {
        dates.clear()
        var calendar=Calendar.getInstance()
        // List entries are 1-based months, while GregorianCalendar below takes month - 1.
        var month = months[findViewById<WheelView>(R.id.month_wv).currentItem].toInt()
        var year = years[findViewById<WheelView>(R.id.year_wv).currentItem].toInt()

        //下个月1号
        calendar.set(if (month==12) year + 1 else year ,if (month==12) 0 else month,1)
        //本月最后一天
        calendar.add(Calendar.DATE, -1);

        // The minimum counts from the start of its day, so a minimum with a time of day keeps its
        // own day.
        var beginDate=GregorianCalendar(minDate.get(Calendar.YEAR),minDate.get(Calendar.MONTH),minDate.get(Calendar.DATE)).time
        var endDate=maxDate.time

        //有效最后一天
        var lastDate=calendar.get(Calendar.DATE)

        // For February 2024, set(2024, 2, 1) gives 1 March, and going back one day gives 29, so
        // days 1 to 29 are tested against the bounds.
        for (numDate in 1..lastDate) {
            // Each day is taken at 00:00, so maxDate is compared with its time of day included.
            var getDate=GregorianCalendar(year,month- 1,numDate).time
            if (getDate>=beginDate && getDate<=endDate) {
                dates.add(numDate.toString())
            }
        }

        // The new adapter shares the dates list that this method clears and refills on the next
        // call.
        dateAdapter = DateAdapter(context, dates, 0,maxTextSize, minTextSize);
        findViewById<WheelView>(R.id.day_wv).setViewAdapter(dateAdapter);
        // The day wheel always restarts at its first valid day, so an earlier day selection is
        // lost.
        findViewById<WheelView>(R.id.day_wv).setCurrentItem(0,true);
    }

    public fun renderMonth() {

        months.clear()

        var beginDate=minDate.time
        var endDate=maxDate.time

        // The year comes from the wheel's current item, so renderYear must have filled years
        // first.
        var year = years[findViewById<WheelView>(R.id.year_wv).currentItem].toInt()
        for (month in 1..12) {
            var begin=GregorianCalendar(year,month-1,1).time
            var end=GregorianCalendar(if (month==12) year+1 else year,if (month==12) 0 else month,1).time
            // A month is listed if it lies wholly inside the range or if either range end falls
            // within it. With a range of 15 March to 10 June, March and June are kept through the
            // range-end checks. A minimum at 00:00 on the 1st falls in its own month only.
            if (begin>=beginDate && end<=endDate) {
                // For example, with bounds of 1 January to 1 May in the same year, January to
                // April pass this first test.
                months.add(month.toString())
            }else if (beginDate>=begin && beginDate<end){
                months.add(month.toString())
            }else if (endDate>=begin && endDate<=end){
                months.add(month.toString())
            }
        }

        monthAdapter = DateAdapter(context, months, 0,maxTextSize, minTextSize);
        findViewById<WheelView>(R.id.month_wv).setViewAdapter(monthAdapter);
        findViewById<WheelView>(R.id.month_wv).setCurrentItem(0,true);

        // With a single month the month wheel offers nothing to scroll to, so its finish handler
        // may never rebuild the days; they are rebuilt here instead.
        if (months.size==1) {
            renderDate()
        }
    }

    public fun renderYear() {

        years.clear()

        val yearEnd=maxDate.get(Calendar.YEAR)
        val yearBegin=minDate.get(Calendar.YEAR)
        // The range is inclusive, so the default bounds of 1900 to 2099 give 200 entries.
        for (year in yearBegin..yearEnd) {
            years.add(year.toString())
        }

        yearAdapter = DateAdapter(context, years, 0,maxTextSize, minTextSize);
        findViewById<WheelView>(R.id.year_wv).setViewAdapter(yearAdapter);
        findViewById<WheelView>(R.id.year_wv).setCurrentItem(0,true);

    }

    /**
     * Serves wheel items by index from the given list, and its item count follows that list's
     * current size.
     */
    class DateAdapter(context: Context,internal  var list: ArrayList<String>,currentItem: Int,maxsize: Int,
                      minsize: Int):AbstractWheelTextAdapter1(context, R.layout.item_date, 0,currentItem,maxsize,minsize) {
        init {
            // Each entry's text is written into the tempValue view of the item_date layout.
            setItemTextResource(R.id.tempValue)
        }


        override fun getItemsCount(): Int {
            return list.size
        }

        override fun getItemText(index: Int): CharSequence {
            return list[index]
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            return super.getItem(index, convertView, parent)
        }
    }

}
