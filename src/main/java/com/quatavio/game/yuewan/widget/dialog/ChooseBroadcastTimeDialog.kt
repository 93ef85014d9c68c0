/*
 * Shows a full-width dialog at the bottom of the screen with a wheel of publish times from a
 * string array, and reports the chosen text through OnChooseListener when OK is pressed. The
 * caller must set chooseDate before the view is created. If that date is today, initView drops
 * leading entries according to the current hour. An optional "key_data" argument picks the
 * starting item by exact text match. Wheel listeners then give the selected entry the larger font
 * size.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.widget.wheelview.OnWheelChangedListener
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import com.quatavio.game.yuewan.widget.wheelview.adapter.AbstractWheelTextAdapter1
import java.util.Calendar
import java.util.Date

@Suppress("DEPRECATION")
class ChooseBroadcastTimeDialog : DialogFragment() {

    /**
     * Called once per OK press with the selected text; when it is null, OK only dismisses.
     */
    var onChooseListener: OnChooseListener? = null
    /**
     * initView reads this unconditionally, so it must be assigned before the view is created.
     */
    lateinit var chooseDate: Date
    /**
     * Assigned in initView; the OK button and both wheel listeners depend on it.
     */
    lateinit var timeAdapter: TimeAdapter
    //字体最小和最大设置
    private val maxTextSize = 20
    private val minTextSize = 14


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets a transparent background, pins the window to the bottom edge and stretches it to full
     * width, so only the inflated layout shows.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog.window
        window?.setBackgroundDrawableResource(R.color.color_transparent)
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be removed before content is added to the dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_choose_broadcast_time, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // The reported text is looked up in the adapter at the wheel's current index, not kept
        // from an earlier selection.
        view!!.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dismiss()
            onChooseListener?.onChoose(
                timeAdapter.getItemText(
                    view!!.findViewById<WheelView>(R.id.time_list_view).currentItem
                ) as String
            )
        }
        /*操作列表*/
        val timeArray = resources.getStringArray(R.array.broadcast_pub_time_array)
        val timeArrayList = StringArrayList()
        timeArrayList.addAll(timeArray)
        val now = Calendar.getInstance()//当前时间
        val chooseCal = Calendar.getInstance()//选择时间
        chooseCal.time = chooseDate
        // Year, month and day of month are compared one by one; only a same-day choice has entries
        // removed.
        if (now.get(Calendar.YEAR) == chooseCal.get(Calendar.YEAR) && now.get(Calendar.MONTH) == chooseCal.get(
                Calendar.MONTH
            ) && now.get(Calendar.DAY_OF_MONTH) == chooseCal.get(Calendar.DAY_OF_MONTH)
        ) {//如果是同一天
            // Hours 0–11 match no branch and keep the full list. Example: at 15:00, removeIndex(0,
            // 2) removes indices 0 and 1, so the wheel starts with the former third entry.
            when (now.get(Calendar.HOUR_OF_DAY)) {
                in 12..12 -> {
                    timeArrayList.removeAt(0)
                }
                in 13..17 -> {
                    timeArrayList.removeIndex(0, 2)
                }
                in 18..21 -> {
                    timeArrayList.removeIndex(0, 3)
                }
                in 22..23 -> {
                    timeArrayList.removeIndex(0, 4)
                }
            }
        }
        val times = timeArrayList.toTypedArray()
        timeAdapter = TimeAdapter(context!!, times, 0, maxTextSize, minTextSize)
        view!!.findViewById<WheelView>(R.id.time_list_view).viewAdapter = timeAdapter
        var initPosition = 0
        if (arguments != null) {
            val args = arguments!!
            val data = if (args.containsKey("key_data")) arguments!!.get("key_data") else null
            data ?: return
            // Comparison is by exact string; if nothing matches, initPosition stays 0.
            for (i in times.indices) {
                if (data == times[i]) {
                    initPosition = i
                    break
                }
            }
        }

        view!!.findViewById<WheelView>(R.id.time_list_view).currentItem = initPosition

        view!!.findViewById<WheelView>(R.id.time_list_view)
            .addScrollingListener(object : OnWheelScrollListener {
                override fun onScrollingStarted(wheel: WheelView?) {

                }

                // Resizing runs both when scrolling ends and on every index change, so the large
                // font follows the selection.
                override fun onScrollingFinished(wheel: WheelView?) {
                    val currentText = timeAdapter.getItemText(wheel!!.currentItem) as String
                    setTextviewSize(currentText, timeAdapter)
                }
            })

        view!!.findViewById<WheelView>(R.id.time_list_view)
            .addChangingListener(object : OnWheelChangedListener {
                override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                    val currentText = timeAdapter.getItemText(wheel.currentItem) as String
                    setTextviewSize(currentText, timeAdapter)
                }
            })

    }

    /**
     * 设置文字大小：当前选中项使用最大字号，其余使用最小字号
     */
    private fun setTextviewSize(currentItemText: String, adapter: TimeAdapter) {
        // Views are matched by text, so two views showing the same string would both get the large
        // size.
        val textViews = adapter.textViews
        val count = textViews.size
        for (i in 0 until count) {
            val textView = textViews[i] as TextView
            if (currentItemText == textView.text.toString()) {
                textView.textSize = maxTextSize.toFloat()
            } else {
                textView.textSize = minTextSize.toFloat()
            }
        }
    }

    /**
     * Item count and text come straight from list. Item views come from the parent adapter, using
     * R.layout.item_date with the text in R.id.tempValue.
     */
    inner class TimeAdapter(
        context: Context, internal var list: Array<String>,
        currentItem: Int, maxsize: Int, minsize: Int
    ) : AbstractWheelTextAdapter1(
        context,
        R.layout.item_date, 0, currentItem, maxsize, minsize
    ) {

        init {
            setItemTextResource(R.id.tempValue)
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            return super.getItem(index, convertView, parent)
        }

        override fun getItemsCount(): Int {
            return list.size
        }

        override fun getItemText(index: Int): CharSequence {
            return list[index]
        }

        override fun notifyDataInvalidatedEvent() {
            super.notifyDataInvalidatedEvent()
        }

        override fun notifyDataChangedEvent() {
            super.notifyDataChangedEvent()
        }
    }

    class StringArrayList : ArrayList<String>() {

        override fun contains(element: String): Boolean {
            return super.contains(element)
        }

        override val size: Int
            get() = super.size

        override fun indexOf(element: String): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: String): Int {
            return super.lastIndexOf(element)
        }

        override fun remove(element: String): Boolean {
            return super.remove(element)
        }

        /**
         * Removes fromIndex inclusive up to toIndex exclusive; an out-of-range pair throws
         * IndexOutOfBoundsException.
         */
        fun removeIndex(fromIndex: Int, toIndex: Int) {
            this.removeRange(fromIndex, toIndex)
        }
    }

    interface OnChooseListener {
        fun onChoose(text: String)
    }
}
