/*
 * Shows a side panel of search filters as a DialogFragment. A RecyclerView lists the beans in data
 * through SearchFilteringAdapter. The reset and confirm buttons run the matching step on every
 * bean, then notify callback and dismiss. data must be assigned before the view is created,
 * because the adapter receives it only once, in onViewCreated. onActivityCreated then sizes the
 * window to 80% of the screen width at full height, pinned to the right.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.searchFilter.SearchFilteringAdapter
import com.quatavio.game.yuewan.bean.searchFilterBean.SearchFilterBean
import com.quatavio.game.yuewan.util.WindowsUtil

class SearchFilteringDialog : DialogFragment() {


    /**
     * Created in onViewCreated; because it is lateinit, reading it earlier throws.
     */
    lateinit var adapter: SearchFilteringAdapter
    var data: ArrayList<SearchFilterBean>? = null
    var callback: SearchFilterCallBack? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_search_conditional_filtering, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment)

        adapter = SearchFilteringAdapter(context!!, data)

        view!!.findViewById<RecyclerView>(R.id.searchFilter).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.searchFilter).adapter = adapter




        //重置点击事件
        view.findViewById<TextView>(R.id.reset).setOnClickListener {
            resetOrConfirmClick(false)
        }

        //确定点击事件
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            resetOrConfirmClick(true)
        }


    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The feature must be requested before super.onActivityCreated, which sets the dialog's
        // content view; requesting a window feature after content is added throws.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))

        // If WindowsUtil.getWindowsWidth returns 1080, the panel is 864 pixels wide.
        dialog!!.window!!.setLayout((WindowsUtil.getWindowsWidth(context!!) * 0.8).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.attributes.gravity = Gravity.RIGHT
        dialog!!.window!!.attributes.windowAnimations = R.style.ActionSheetDialogRight

    }

    /**
     * 重置/确定 那个按钮是否可以点击回调
     * @param isConfirm Boolean true:确定 false:重置
     */
    fun resetOrConfirmClick(isConfirm: Boolean) {
        // Nothing happens, not even dismissal, unless every bean accepts the action.
        if (onResetOrConfirm(isConfirm)) {
            callback?.searchFilterCallBack(isConfirm)
            dismiss()
        }
    }

    /**
     * 重置/确定 是否允许点击
     * @param isConfirm Boolean true:确定 false:重置
     * @return Boolean
     */
    fun onResetOrConfirm(isConfirm: Boolean): Boolean {
        // With null data both buttons do nothing; an empty list passes, so the callback fires and
        // the dialog dismisses straight away.
        if (data == null) return false
        data!!.forEach {
            // Each bean is updated before it is checked, so beans ahead of a rejecting one have
            // already been reset or confirmed when false is returned.
            it.onResetOrConfirm(isConfirm)
            //如果有一个不允许点击/或者不能点击，这立即停止循环
            if (!it.isCanCallback(isConfirm)) return false
        }
        return true
    }

    interface SearchFilterCallBack {
        fun searchFilterCallBack(isConfirm: Boolean)
    }


}
