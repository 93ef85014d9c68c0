/*
 * A popup anchored at the bottom of the screen lets the user pick a province, a city within it and
 * a county within that city from the nested ChildrenBean tree, using three linked wheels.
 * Construction inflates the layout, fills parallel name and id lists from mList, and attaches an
 * AreaAdapter to each wheel. Selections cached in CacheManager are preferred where they match.
 * Turning an upper wheel resets the lower indices and rebuilds the lower lists in place. Confirm
 * reports the chosen names and ids through OnAreaListener, and cancel calls CancelListener.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.ChildrenBean
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.widget.wheelview.OnWheelChangedListener
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView
import com.quatavio.game.yuewan.widget.wheelview.adapter.AbstractWheelTextAdapter1

class AreaPopupWindow(private val context: Activity, private val mList: List<ChildrenBean>) : PopupWindow(context), View.OnClickListener {

    lateinit var popupView: View

    private var mProvinceAdapter: AreaAdapter? = null
    private var mCityAdapter: AreaAdapter? = null
    private var mCountyAdapter: AreaAdapter? = null
    /**
     * Names and ids are kept in parallel: position i of a name list and of its matching id list
     * describe the same entry.
     */
    private val arry_province = ArrayList<String>()
    private val arry_city = ArrayList<String>()
    private val arry_county = ArrayList<String>()
    private val arry_province_ids = ArrayList<String>()
    private val arry_city_ids = ArrayList<String>()
    private val arry_county_ids = ArrayList<String>()
    private var currentProvince: String? = null
    private var currentCity: String? = null
    private var currentCounty: String? = null
    /**
     * Positions of the current selection in the lists above; confirm uses them to look up the ids.
     */
    private var indexProvince: Int = 0
    private var indexCity: Int = 0
    private var indexCounty: Int = 0
    /**
     * Text sizes for the selected item and for all other visible items, used by setTextviewSize
     * and passed to each adapter.
     */
    private val maxTextSize = 20
    private val minTextSize = 14
    private var onAreaListener: OnAreaListener? = null
    private var cancelListener: CancelListener? = null

    val dataList: List<ChildrenBean>?
        get() = mList

    /**
     * Optional outside scroll listeners, called only after the popup has resized the item text;
     * they belong to the wheels whose ids start with year, month and day.
     */
    var yearListener: OnWheelScrollListener? = null
    var monthListener: OnWheelScrollListener? = null
    var dayListener: OnWheelScrollListener? = null


    init {
        initView()
    }

    private fun initView() {
        // popupView must be assigned before the init calls below, because initCity calls
        // findViewById on it.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_select_age, null)
        contentView = popupView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        animationStyle = R.style.AnimBottom
        setBackgroundDrawable(ColorDrawable(0x4D030202))

        // The province list is built first because initProvince may move indexProvince to the
        // cached province, and initCity and initCounty read that index. The adapters do not exist
        // yet, so the null-safe adapter calls inside the init methods do nothing here.
        initProvince()
        initCity(indexProvince)
        initCounty(indexProvince, indexCity)
        // Each adapter holds the same ArrayList instance that the init methods clear and refill,
        // so the wheels show new contents without needing a new adapter.
        mProvinceAdapter = AreaAdapter(context, arry_province, indexProvince, maxTextSize, minTextSize)
        popupView.findViewById<WheelView>(R.id.year_wv).visibleItems = 5
        popupView.findViewById<WheelView>(R.id.year_wv).setViewAdapter(mProvinceAdapter)
        popupView.findViewById<WheelView>(R.id.year_wv).currentItem = indexProvince

        mCityAdapter = AreaAdapter(context, arry_city, indexCity, maxTextSize, minTextSize)
        popupView.findViewById<WheelView>(R.id.month_wv).visibleItems = 5
        popupView.findViewById<WheelView>(R.id.month_wv).setViewAdapter(mCityAdapter)
        popupView.findViewById<WheelView>(R.id.month_wv).currentItem = indexCity

        mCountyAdapter = AreaAdapter(context, arry_county, indexCounty, maxTextSize, minTextSize)
        popupView.findViewById<WheelView>(R.id.day_wv).visibleItems = 5
        popupView.findViewById<WheelView>(R.id.day_wv).setViewAdapter(mCountyAdapter)
        popupView.findViewById<WheelView>(R.id.day_wv).currentItem = indexCounty

        // When the province changes, both lower indices are reset to 0 before the lists are
        // rebuilt. initCity can then move indexCity to the cached city. For example, if the cache
        // holds the city at position 2 of the new province, initCounty is called with 2 rather
        // than 0.
        popupView.findViewById<WheelView>(R.id.year_wv).addChangingListener { wheel, _, _ ->//设置监听滚轮滚动后的item
            val currentItemText = mProvinceAdapter!!.getItemText(wheel.currentItem) as String
            currentProvince = currentItemText
            indexProvince = wheel.currentItem

            indexCity = 0

            indexCounty = 0
            initCity(indexProvince)
            initCounty(indexProvince, indexCity)
            setTextviewSize(currentItemText, mProvinceAdapter!!)
        }
        // A city change rebuilds only the counties; the province index is left unchanged.
        popupView.findViewById<WheelView>(R.id.month_wv).addChangingListener { wheel, _, _ ->//设置监听滚轮滚动后的item
            val currentItemText = mCityAdapter!!.getItemText(wheel.currentItem) as String
            currentCity = currentItemText


            indexCity = wheel.currentItem

            indexCounty = 0
            initCounty(indexProvince, indexCity)
            setTextviewSize(currentItemText, mCityAdapter!!)
        }
        popupView.findViewById<WheelView>(R.id.day_wv).addChangingListener { wheel, _, _ ->//设置监听滚轮滚动后的item
            val currentItemText = mCountyAdapter!!.getItemText(wheel.currentItem) as String
            currentCounty = currentItemText


            indexCounty = wheel.currentItem
            setTextviewSize(currentItemText, mCountyAdapter!!)
        }
        // Once scrolling finishes, the settled item is enlarged before the event is passed on, so
        // an outside listener sees the final sizes.
        popupView.findViewById<WheelView>(R.id.year_wv).addScrollingListener(object : OnWheelScrollListener {//设置监听滚动的动作状态
            override fun onScrollingStarted(wheel: WheelView?) {
                if (yearListener != null) {
                    yearListener!!.onScrollingStarted(wheel)
                }
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                // wheel!! throws if the wheel calls back with null.
                val currentItemText = mProvinceAdapter!!.getItemText(wheel!!.currentItem) as String
                setTextviewSize(currentItemText, mProvinceAdapter!!)

                if (yearListener != null) {
                    yearListener!!.onScrollingFinished(wheel)
                }

            }
        })
        popupView.findViewById<WheelView>(R.id.month_wv).addScrollingListener(object : OnWheelScrollListener {//设置监听滚动的动作状态
            override fun onScrollingStarted(wheel: WheelView?) {
                if (monthListener != null) {
                    monthListener!!.onScrollingStarted(wheel)
                }
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                val currentItemText = mCityAdapter!!.getItemText(wheel!!.currentItem) as String
                setTextviewSize(currentItemText, mCityAdapter!!)
                if (monthListener != null) {
                    monthListener!!.onScrollingFinished(wheel)
                }

            }
        })
        popupView.findViewById<WheelView>(R.id.day_wv).addScrollingListener(object : OnWheelScrollListener {//设置监听滚动的动作状态
            override fun onScrollingStarted(wheel: WheelView?) {
                if (dayListener != null) {
                    dayListener!!.onScrollingStarted(wheel)
                }
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                val currentItemText = mCountyAdapter!!.getItemText(wheel!!.currentItem) as String
                setTextviewSize(currentItemText, mCountyAdapter!!)
                if (dayListener != null) {
                    dayListener!!.onScrollingFinished(wheel)
                }

            }
        })

        // Both buttons are handled by the shared onClick below.
        popupView.findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        popupView.findViewById<TextView>(R.id.confirm_tv).setOnClickListener(this)
    }



    /**
     * 初始化城市数据
     */
    fun initCity(index: Int) {
        // The old entries are cleared and the adapter is notified before anything else. If items
        // is null, the method returns with empty lists and leaves currentCity unchanged.
        arry_city.clear()
        arry_city_ids.clear()
        mCityAdapter?.notifyDataInvalidatedEvent()
        if (null == mList[index].items) {
            return
        }
        mList[index].items!!.forEach {
            // A null name or id becomes an empty string, which keeps the two lists the same
            // length.
            arry_city.add(it.cityName ?: "")
            arry_city_ids.add(it.id ?: "")
        }
        // An items list that is present but empty makes this index throw
        // IndexOutOfBoundsException.
        currentCity = arry_city[0]
        if (!TextUtils.isEmpty(CacheManager.cacheInstance.city)) {
            // The cached city is matched by name, and a miss falls back to 0. With the cache set
            // to "B" and the list ["A","B"], indexCity becomes 1.
            var indexOf = arry_city.indexOf(CacheManager.cacheInstance.city)
            if (indexOf == -1) {
                indexOf = 0
            }
            indexCity = indexOf
            currentCity = arry_city[indexOf]
            mCityAdapter?.setCurrentIndex(indexOf)
        }
        // postInvalidate asks for the month wheel to be redrawn on the UI thread, even when called
        // from another thread.
        popupView.findViewById<WheelView>(R.id.month_wv).postInvalidate()
    }

    /**
     * 初始化省份数据
     */
    private fun initProvince() {
        arry_province.clear()
        arry_province_ids.clear()
        for (i in mList.indices) {
            // A null provinceName throws here, while a null province id is stored as an empty
            // string.
            arry_province.add(mList[i].provinceName!!)
            arry_province_ids.add(mList[i].province ?: "")
        }
        currentProvince = arry_province[0]
        if (!TextUtils.isEmpty(CacheManager.cacheInstance.province)) {
            // If several entries match, the last one wins. With no match, indexProvince keeps its
            // earlier value, which is 0 at construction.
            for (i in arry_province.indices) {
                if (arry_province[i] == CacheManager.cacheInstance.province) {
                    indexProvince = i
                    currentProvince = arry_province[i]
                }
            }
        }

    }

    /**
     * 初始化县区数据
     */
    private fun initCounty(indexProvince: Int, indexCity: Int) {
        arry_county.clear()
        arry_county_ids.clear()
        // currentCounty is cleared first. If the city has no counties, confirm then reports a null
        // county name and, through getOrNull on the empty list, a null county id.
        currentCounty = null
        mCountyAdapter?.notifyDataInvalidatedEvent()

        // indexCity must be a valid position in the province's items; only null lists are checked,
        // not the range.
        if (null == mList[indexProvince].items || null == mList[indexProvince].items!![indexCity].items) {
            return
        }
        for (i in mList[indexProvince].items!![indexCity].items!!.indices) {

            arry_county.add(mList[indexProvince].items!![indexCity].items!![i].districtName!!)
            arry_county_ids.add(mList[indexProvince].items!![indexCity].items!![i].district ?: "")
        }
        currentCounty = arry_county[0]
        // With no cached match, indexCounty keeps the value the caller set, which is 0 when called
        // from the wheel listeners.
        if (!TextUtils.isEmpty(CacheManager.cacheInstance.county)){
            for (i in arry_county.indices){
                if (arry_county[i] == CacheManager.cacheInstance.county){
                    indexCounty = i
                    currentCounty = arry_county[i]
                }
            }
        }
    }

    /**
     * Any argument may be null: the names come from nullable fields, and the ids come from
     * getOrNull lookups.
     */
    interface OnAreaListener {
        fun onClick(province:String?,provinceId:String?,
                    city:String?,cityId:String?,county:String?,countyId:String?)
    }

    fun setAreaListener(onAreaListener: OnAreaListener?) {
        this.onAreaListener = onAreaListener
    }

    interface CancelListener {
        fun onClick()
    }

    fun setCancelListener(cancelListener: CancelListener) {
        this.cancelListener = cancelListener
    }

    /**
     * Every click ends in dismiss() except a confirm that finds no city id, because that path
     * returns early and leaves the popup open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_tv -> { if (null != onAreaListener) {
                // getOrNull returns null when an index is beyond the end of a list, for example
                // for the county when the city has no counties.
                val county_id = arry_county_ids.getOrNull(indexCounty)
                val province_id =arry_province_ids.getOrNull( indexProvince)
                val city_id = arry_city_ids.getOrNull(indexCity)
                if (null==city_id){
                    return
                }
                onAreaListener!!.onClick(currentProvince, province_id,currentCity,city_id, currentCounty, county_id)
                Log.e("cy", "$currentProvince$currentCity$currentCounty")
            }
            }
            R.id.cancel_tv -> if (cancelListener != null) {
                cancelListener!!.onClick()
            }
        }
        dismiss()
    }
    /**
     * Views are matched by text, not by index. Items that share the selected text are all drawn at
     * maxTextSize. Only the views the adapter currently holds in textViews are resized.
     */
    private fun setTextviewSize(currentItemText: String, adapter: AreaAdapter) {
        val textViews = adapter.textViews
        val size = textViews.size
        var textView: TextView
        for (i in 0 until size) {
            textView = textViews[i] as TextView
            if (currentItemText == textView.text.toString()) {
                textView.textSize = maxTextSize.toFloat()
            } else {
                textView.textSize = minTextSize.toFloat()
            }
        }
    }


    /**
     * The adapter reads the outer class's list by reference and inflates item_date, putting each
     * item's text into the view with id tempValue. Because getItemsCount reads list.size on every
     * call, the count follows each clear and refill.
     */
    private inner class AreaAdapter(context: Context, internal var list: ArrayList<String>, currentItem: Int, maxsize: Int, minsize: Int) : AbstractWheelTextAdapter1(context, R.layout.item_date, 0, currentItem, maxsize, minsize) {

        init {
            setItemTextResource(R.id.tempValue)
        }

        override fun getItemsCount(): Int {
            return list.size
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            return super.getItem(index, convertView, parent)
        }

        /**
         * Callers pass wheel.currentItem; an index outside the current list throws
         * IndexOutOfBoundsException.
         */
        override fun getItemText(index: Int): CharSequence {
            return list[index]
        }

        /**
         * These overrides only call the base class; the init methods use
         * notifyDataInvalidatedEvent after clearing a list.
         */
        override fun notifyDataInvalidatedEvent() {
            super.notifyDataInvalidatedEvent()
        }

        override fun notifyDataChangedEvent() {
            super.notifyDataChangedEvent()
        }
    }
}
