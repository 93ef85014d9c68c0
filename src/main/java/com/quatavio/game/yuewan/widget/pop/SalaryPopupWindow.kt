/*
 * Shows a bottom popup with a single wheel for picking an income entry from a list of dictionary
 * entries, and reports the chosen name and id. Construction inflates a shared picker layout, hides
 * its day and month wheels, copies names and ids from the source into two lists, and binds the
 * names to the year wheel through the inner adapter. Wheel change and scroll-finish listeners keep
 * the current text and index in step and enlarge the selected item's text. Cancel and confirm both
 * end in dismiss, and confirm first passes the name and id to the registered listener.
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
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import com.quatavio.game.yuewan.widget.wheelview.OnWheelChangedListener
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import com.quatavio.game.yuewan.widget.wheelview.adapter.AbstractWheelTextAdapter1

import java.util.ArrayList

/**
 * 选择收入的弹窗
 */
class SalaryPopupWindow(
    context: Activity, mSourceSalary: ArrayList<DictionaryResp>
) : PopupWindow(context), View.OnClickListener {
    //监听
    private var onSalaryListener: OnSalaryListener? = null
    private var cancelListener: CancelListener? = null
    //上下文
    private var context: Context? = null

    //选中的收入信息
    private var currentSalary: String? = null
    /**
     * Position of the selected wheel item. It starts the wheel and, on confirm, picks the id from
     * salaryIdsList; 0 preselects the first entry.
     */
    private var indexSalary: Int = 0
    //收入列表
    var mSourceSalary: ArrayList<DictionaryResp> = ArrayList()
    /**
     * Display names, with the id at the same position in salaryIdsList; both are filled by
     * initSalary.
     */
    private val salaryList = ArrayList<String>()
    private val salaryIdsList = ArrayList<String>()
    //设置最大和最小字体大小
    private val maxTextSize = 20
    private val minTextSize = 14
    //适配器
    private var mSalaryAdapter: SalaryAdapter? = null

    /**
     * The init block follows the property initializers, so the constructor list replaces the empty
     * default before initView reads it.
     */
    init {
        this.context = context
        this.mSourceSalary = mSourceSalary
        initView()
    }

    //加载布局
    private fun initView() {

        //获得视图
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.pop_select_age, null)
        //设置popwindow的标题
        contentView.findViewById<TextView>(R.id.title_tv).text =
            context?.getString(R.string.edit_info_revenue)
        //隐藏两个wv
        contentView.findViewById<WheelView>(R.id.day_wv).visibility = View.GONE
        contentView.findViewById<WheelView>(R.id.month_wv).visibility = View.GONE
        //设置view
        this.contentView = contentView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable so the popup takes key and touch focus while shown.
        this.isFocusable = true
        this.animationStyle = R.style.AnimBottom
        this.setBackgroundDrawable(ColorDrawable(0x4d030202))

        // With an empty source list no adapter is built, the wheel gets no items, and initSalary
        // is skipped, so currentSalary stays null.
        if (mSourceSalary.size > 0) {
            initSalary()
            //实例化适配器
            mSalaryAdapter =
                SalaryAdapter(
                    context!!, salaryList,
                    indexSalary, maxTextSize, minTextSize
                )

            //设置wv能显示的行数
            contentView.findViewById<WheelView>(R.id.year_wv).let {
                // The adapter is attached before currentItem is set, so the wheel opens on
                // indexSalary.
                it.visibleItems = 5
                it.viewAdapter = mSalaryAdapter
                it.currentItem = indexSalary
            }
        }

        contentView.findViewById<WheelView>(R.id.year_wv)
            .addChangingListener(object : OnWheelChangedListener {
                override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
                    // Text and index are both read from the wheel's current item, so confirm
                    // always sends a name and index that belong together.
                    currentSalary = mSalaryAdapter!!.getItemText(wheel!!.currentItem).toString()
                    indexSalary = wheel!!.currentItem

                    setTextviewSize(
                        mSalaryAdapter!!.getItemText(wheel!!.currentItem).toString(),
                        mSalaryAdapter!!
                    )
                }
            })

        //  设置wheelview 滚动监听 保证第一次滚动停止后被选中项变大了
        contentView.findViewById<WheelView>(R.id.year_wv).addScrollingListener(object : OnWheelScrollListener{
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                // Reapplies the sizing once scrolling settles, using the item the wheel ended on.
                setTextviewSize(mSalaryAdapter!!.getItemText(wheel!!.currentItem).toString(),
                    mSalaryAdapter!!)
            }

        })


        // Both buttons route to this class's onClick.
        contentView.findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.confirm_tv).setOnClickListener(this)

    }


    /**
     * 初始化收入的信息数据
     */
    private fun initSalary() {
        // Clearing first lets a repeat call rebuild the lists rather than append; entries with a
        // null name or id add nothing to that list.
        salaryList.clear()
        salaryIdsList.clear()
        for (i in 0 until mSourceSalary.size) {
            val name = mSourceSalary[i].fieldName
            if (name != null) {
                salaryList.add(name)
            }
            val id = mSourceSalary[i].fieldId
            if (id != null) {
                salaryIdsList.add(id)
            }
        }
        // Presets the text to match indexSalary 0, so confirming without scrolling returns the
        // first entry. This runs only when the source is non-empty.
        currentSalary = salaryList[0]
    }

    /**
     * 设置确认监听器
     */
    fun setSalaryListener(onSalaryListener: OnSalaryListener) {
        this.onSalaryListener = onSalaryListener
    }

    interface OnSalaryListener {
        fun onClick(salary: String, salaryId: String)
    }

    /**
     * 设置监听器取消
     */
    fun setCancelListener(onCancelListener: CancelListener) {
        cancelListener = onCancelListener
    }

    interface CancelListener {
        fun onClick()
    }

    /**
     * Every click ends in dismiss(), whether or not a listener is set.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.cancel_tv -> {
                if (cancelListener != null) {
                    cancelListener!!.onClick()
                }
            }
            R.id.confirm_tv -> {
                // With an empty list nothing is selected, and confirm only closes the popup.
                if (onSalaryListener != null && currentSalary != null) {
                    // The id is taken from salaryIdsList at indexSalary, the same position as the
                    // displayed name.
                    onSalaryListener!!.onClick(currentSalary!!, salaryIdsList[indexSalary])
                    Log.e("cy","${currentSalary}")
                }
            }
        }

        dismiss()
    }

    //自定义的一个适配器 用来设置item的值
    private inner class SalaryAdapter(
        // Strings 里面就是自定义wv的item要显示的值
        context: Context, internal var list: ArrayList<String>,
        currentItem: Int, maxsize: Int, minsize: Int
    ) : AbstractWheelTextAdapter1(
        context,
        R.layout.item_date,
        0,
        currentItem,
        maxsize,
        minsize
    ) {
        init {
            // Item text is written into the view with id tempValue inside item_date.
            setItemTextResource(R.id.tempValue)
        }

        /**
         * list is the same salaryList instance, so the entries filled by initSalary drive the
         * count.
         */
        override fun getItemsCount(): Int {
            return list.size
        }

        override fun getItem(index: Int, cachedView: View?, parent: ViewGroup?): View {
            return super.getItem(index, cachedView, parent)
        }

        /**
         * Returns the raw name at index; both wheel listeners read the selection through this.
         */
        override fun getItemText(index: Int): CharSequence {
            return list[index]
        }
    }

    /**
     * 设置字体的大小
     */
    private fun setTextviewSize(currentItemText: String, adapter: SalaryAdapter) {
        // Walks the text views the adapter returns and matches them by text. With "A" selected,
        // every view showing "A" gets size 20 and the rest get 14, so duplicate names are all
        // enlarged.
        var textViews = adapter.getTextViews();
        var size = textViews.size
        for (i in 0 until size) {
            var textView = textViews.get(i) as TextView
            if (currentItemText.equals(textView.getText().toString())) {
                textView.setTextSize(maxTextSize.toFloat())
            } else {
                textView.setTextSize(minTextSize.toFloat())
            }
        }
    }

}
