/*
 * Shows the left-hand list of categories inside OccupationActivity. Tapping a category records its
 * position in the adapter and redraws the rows. It then passes that item's data to the activity's
 * contentFragment. onAttach stores the host activity before the view is built, so the click
 * callback can reach it.
 */
package com.quatavio.game.yuewan.module.user.personal

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import com.quatavio.game.yuewan.module.user.OccupationActivity
import com.quatavio.game.yuewan.widget.adapter.OccupationAdapter
import kotlinx.android.synthetic.main.fragment_occupation_left.*

/**
 *
 *@Description: 主要左边擅长领域
 */
class OccupationLeftFragment : HttpFragment() {
    var mAdapter : OccupationAdapter ? =null
    var list = ArrayList<DictionaryResp>()
    var mActivity:OccupationActivity?=null

    companion object {
        @JvmStatic
        fun newInstance() = OccupationLeftFragment()
    }
    override fun getContentViewID(): Int {
        return  R.layout.fragment_occupation_left
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // This cast throws if the fragment is attached to any activity other than
        // OccupationActivity.
        mActivity=context as OccupationActivity
    }

     fun initAdapter(){
        mAdapter = OccupationAdapter(list)
        occupation_rcy.layoutManager = LinearLayoutManager(activity)
        occupation_rcy.adapter = mAdapter
        setAdapterCallBack()

    }

    private  fun setAdapterCallBack(){
        // notifyDataSetChanged redraws every row, so rows that depend on type update after the
        // click. The data is cast to a list of DictionaryResp before it is handed to the activity.
        mAdapter?.clickCallback = { data, pos ->
            mAdapter?.type = pos
            mAdapter?.notifyDataSetChanged()
            mActivity?.contentFragment(data as ArrayList<DictionaryResp>)
        }
    }
}
