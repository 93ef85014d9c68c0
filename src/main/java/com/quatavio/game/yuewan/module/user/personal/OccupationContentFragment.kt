/*
 * Lists occupation entries from list, which starts empty here, in a vertical list. Tapping an
 * entry sends the chosen value back to the hosting activity and closes it.
 */
package com.quatavio.game.yuewan.module.user.personal

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import com.quatavio.game.yuewan.widget.adapter.OccupationContentAdapter
import kotlinx.android.synthetic.main.fragment_occupation_content.*

/**
 *
 *@Description: 擅长职业
 */
class OccupationContentFragment : HttpFragment() {
    var mAdapter :OccupationContentAdapter ? =null
    var list = ArrayList<DictionaryResp>()
    private var param1: String? = null

    companion object {
        @JvmStatic
        fun newInstance() = OccupationContentFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
        }
    }

    override fun getContentViewID(): Int {
        return  R.layout.fragment_occupation_content
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
    }

     fun initAdapter(){
        mAdapter  = OccupationContentAdapter(list)
        occupation_rcy.layoutManager = LinearLayoutManager(activity)
        // Sets the adapter's type before the adapter is attached to the list.
        mAdapter?.type = 0
        occupation_rcy.adapter = mAdapter
        setAdapterCallBack()
    }

    private  fun setAdapterCallBack(){
        // The tapped value goes into the activity's own intent under "fieldName" with result code
        // 200. The activity is then finished, so the caller receives it.
        mAdapter?.clickCallback = {
            activity?.setResult(200,activity?.intent?.putExtra("fieldName",it))
            activity?.finish()
        }
    }
}
