/*
 * Shows a bottom popup with two wheels for picking a height and a weight from dictionary entries,
 * reusing the age-picker layout with its day wheel hidden. The constructor stores the source lists
 * and calls initView once. initView flattens each list into display names and ids, puts the height
 * list on the year wheel and the weight list on the month wheel, and wires the listeners. Wheel
 * changes record the selected text and index and enlarge that item's text while shrinking the
 * others. Confirm hands the chosen texts and their ids to the look listener, and either button
 * then dismisses the popup.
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

/**
 * Both source lists are read only during construction, so their contents at that moment decide
 * what the wheels show.
 */
class LookPopupWindow(context: Activity, heightList: ArrayList<DictionaryResp>,
                    weightList: ArrayList<DictionaryResp>) : PopupWindow(context), View.OnClickListener {
    private val context: Context
    private var mHeightAdapter: LookAdapter? = null
    private var mWeightAdapter: LookAdapter? = null

    /**
     * Names come from fieldName and ids from fieldVal, and nulls are skipped separately, so a name
     * and an id share a position only when every entry has both values or neither.
     */
    private val heighList = ArrayList<String>()
    private val weightList = ArrayList<String>()
    private val heightIdsList= ArrayList<String>()
    private val weighIdsList= ArrayList<String>()
    /**
     * Stays null until the matching init method finds at least one name; confirm reports nothing
     * while either value is null.
     */
    private var currentHeight: String? = null
    private var currentWeight: String? = null

    /**
     * Wheel position of the selection, used on confirm to read the id at that position; it starts
     * at 0, which matches the first-name default set by the init methods.
     */
    private var indexHeight: Int=0
    private var indexWeight: Int=0

    private var onLookListener: OnLookListener? = null
    private var cancelListener: CancelListener? = null


    /**
     * The selected item is drawn at 20 and every other visible item at 14, both in the adapter and
     * in setTextviewSize.
     */
    private val maxTextSize = 20
    private val minTextSize = 14

    /**
     * Reassigning these after construction does not refresh the wheels, because initView runs only
     * from init.
     */
    var mSourceHeightList: ArrayList<DictionaryResp> = ArrayList()
    var mSourceWeightList: ArrayList<DictionaryResp> = ArrayList()

    interface OnLookListener {
        fun onClick(height: String, heightId: String, weight: String, weightId: String)
    }

    interface CancelListener {
        fun onClick()
    }

    /**
     * The fields must be assigned before initView, which reads them.
     */
    init {
        this.context = context
        this.mSourceHeightList=heightList
        this.mSourceWeightList=weightList
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_select_age, null)
        val title_tv: TextView = view.findViewById<TextView>(R.id.title_tv)
        title_tv.text=context.getString(R.string.edit_info_looks)

        val dayWheelView = view.findViewById<WheelView>(R.id.day_wv)
        dayWheelView.visibility = View.GONE

        setContentView(view)
        width = ViewGroup.LayoutParams.MATCH_PARENT

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true


        animationStyle = R.style.AnimBottom


        setBackgroundDrawable(ColorDrawable(0x4D030202))


        // A wheel gets an adapter only when its source list has entries; otherwise its adapter
        // field stays null.
        if (mSourceHeightList.size > 0) {
            initHeight()
            mHeightAdapter = LookAdapter(context!!, heighList, indexHeight, maxTextSize, minTextSize)
            val yearwheelView = view.findViewById<WheelView>(R.id.year_wv)
            yearwheelView.visibleItems = 5
            yearwheelView.viewAdapter = mHeightAdapter
            yearwheelView.currentItem =  indexHeight

        }

        if(mSourceWeightList.size > 0){
            initWeight()
            mWeightAdapter = LookAdapter(context!!, weightList, indexWeight, maxTextSize, minTextSize)
            val monthWheelView = view.findViewById<WheelView>(R.id.month_wv)
            monthWheelView.visibleItems = 5
            monthWheelView.viewAdapter = mWeightAdapter
            monthWheelView.currentItem =indexWeight
        }

        // On each change, stores the new item's text and index so confirm reports the latest
        // position, then resizes the texts.
        view.findViewById<WheelView>(R.id.year_wv).addChangingListener(object :
            OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                currentHeight = mHeightAdapter!!.getItemText(wheel.currentItem) as String?
                indexHeight=wheel.currentItem
                setTextviewSize((mHeightAdapter!!.getItemText(wheel.currentItem) as String?)!!, mHeightAdapter!!)
            }
        })

        view.findViewById<WheelView>(R.id.month_wv).addChangingListener(object :
            OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                currentWeight = mWeightAdapter!!.getItemText(wheel.currentItem) as String?
                indexWeight=wheel.currentItem
                setTextviewSize((mWeightAdapter!!.getItemText(wheel.currentItem) as String?)!!, mWeightAdapter!!)
            }
        })
        // Once scrolling stops, the sizes are applied again for the item the wheel settled on.
        view.findViewById<WheelView>(R.id.year_wv).addScrollingListener(object :
            OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                var currentItemText =
                    mHeightAdapter!!.getItemText(wheel!!.currentItem) as String?
                setTextviewSize( currentItemText!!,mHeightAdapter!!)
            }
        })

        view.findViewById<WheelView>(R.id.month_wv).addScrollingListener(object :
            OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                var currentItemText =
                    mWeightAdapter!!.getItemText(wheel!!.currentItem) as String?

                setTextviewSize(currentItemText!!, mWeightAdapter!!)
            }
        })

        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.confirm_tv).setOnClickListener(this)
    }

    /**
     * For example, entries (name "170", val "3") and (name "175", val "4") give names
     * ["170","175"], ids ["3","4"], and currentHeight "170".
     */
    private fun initHeight() {

        heighList.clear()
        heightIdsList.clear()
        // When the source is empty, the range 0..-1 is empty and the loop does not run.
        for(i in 0..mSourceHeightList.size-1){
            if(mSourceHeightList[i]?.fieldName!=null){
                heighList.add(mSourceHeightList[i]?.fieldName!!)
            }
            if(mSourceHeightList[i]?.fieldVal!=null){
                heightIdsList.add(mSourceHeightList[i]?.fieldVal!!)
            }
        }

        if (heighList.size > 0) {
            currentHeight =heighList[0]
        }
    }

    /**
     * Works the same way as initHeight, but fills the weight names, the weight ids and
     * currentWeight.
     */
    private fun initWeight() {

        weightList.clear()
        weighIdsList.clear()

        for(i in 0..mSourceWeightList.size-1){
            if(mSourceWeightList[i]?.fieldName!=null){
                weightList.add(mSourceWeightList[i]?.fieldName!!)
            }
            if(mSourceWeightList[i]?.fieldVal!=null){
                weighIdsList.add(mSourceWeightList[i]?.fieldVal!!)
            }
        }
        if (weightList.size > 0) {
            currentWeight = weightList[0]
        }

    }

    /**
     * Must be set before the user taps confirm, or the selection is not delivered.
     */
    fun setLookListener( onLookListener:OnLookListener) {
        this.onLookListener = onLookListener
    }

    fun setCancelListener(cancelListener:CancelListener) {
        this.cancelListener = cancelListener
    }

    /**
     * Confirm without a look listener or with an empty height or weight list, or cancel without a
     * cancel listener, only closes the popup.
     */
    override fun onClick(v: View?) {
        // A null view gives a null id, so no branch matches and the popup is only dismissed.
        val id: Int? = v?.getId()
        when (id) {
            R.id.confirm_tv -> {
                if (onLookListener != null && currentHeight != null && currentWeight != null) {

                    // The ids are looked up by wheel index, not by name, so they depend on the
                    // name and id lists lining up.
                    onLookListener!!.onClick(currentHeight!!, heightIdsList[indexHeight], currentWeight!!,weighIdsList[indexWeight])
                    Log.e("cy", currentHeight!! + currentWeight!!)
                }
            }
            R.id.cancel_tv -> if (cancelListener != null) {
                cancelListener!!.onClick()
            }
        }
        // Runs for every click, whichever button was pressed.
        dismiss()
    }

    /**
     * Matches by text, not position. If "170" is selected and the views show "169", "170" and
     * "171", they get sizes 14, 20 and 14. Any other view that shows the same text is enlarged
     * too.
     */
    private fun setTextviewSize(currentItemText: String, adapter: LookAdapter) {
        val textViews = adapter.textViews
        val size = textViews.size
        for (i in 0..size-1) {
            val textView = textViews[i] as TextView
            if (currentItemText == textView.text.toString()) {
                textView.setTextSize(maxTextSize.toFloat())
            } else {
                textView.setTextSize(minTextSize.toFloat())
            }
        }
    }

    /**
     * Wheel adapter over a string list that inflates item_date for each row and passes the start
     * index and both text sizes to the base adapter.
     */
    private class LookAdapter internal constructor(
        context: Context,
        internal var list: ArrayList<String>,
        currentItem: Int,
        maxsize: Int,
        minsize: Int
    ) : AbstractWheelTextAdapter1(context, R.layout.item_date, 0, currentItem, maxsize, minsize) {


        init {
            // Sets tempValue as the view inside item_date that receives each item's text.
            setItemTextResource(R.id.tempValue)
        }

        override fun getItemsCount(): Int {
            return list.size
        }


        /**
         * The index must be within the list, otherwise the list access throws.
         */
        override fun getItemText(index: Int): CharSequence {
            return list[index]
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            return super.getItem(index, convertView, parent)
        }
    }


}
