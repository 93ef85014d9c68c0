/*
 * Fetches the "INDUSTRY_TAG" dictionary once on create and splits it across two fragments. When
 * the request succeeds, the full list goes to a left fragment that is added once. The first
 * entry's children go to a content fragment that contentFragment replaces each time it is called.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import com.quatavio.game.yuewan.module.user.personal.OccupationContentFragment
import com.quatavio.game.yuewan.module.user.personal.OccupationLeftFragment

class OccupationActivity : HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_occupation)
        initView()
    }

    fun initView() {
        title_view.text = getString(R.string.occupation_title)
        dictionary("INDUSTRY_TAG")
    }

    private fun dictionary(fieldTag: String) {
        val maps = mapOf("fieldTag" to fieldTag)
        onGet("user/dictionary/field", maps)
    }

    private fun initFragment(list: ArrayList<DictionaryResp>) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val leftFragment = OccupationLeftFragment.newInstance()
        leftFragment.list = list
        // add is used, so each call stacks one more left fragment in the container.
        beginTransaction.add(R.id.occupation_left_fl, leftFragment).commit()
    }

    fun contentFragment(list: ArrayList<DictionaryResp>) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val contentFragment = OccupationContentFragment.newInstance()
        contentFragment.list = list
        // replace swaps out any previous content fragment, so repeated calls show only the newest
        // list.
        beginTransaction.replace(R.id.occupation_content_fl, contentFragment).commit()
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url){
            "user/dictionary/field"->{
                val list = any as ArrayList<DictionaryResp>
                list?.let{
                    initFragment(list)
                    // The first entry's children are shown at first; an empty list would throw
                    // here.
                    contentFragment(it[0].children as ArrayList<DictionaryResp>)
                }
            }
        }
    }
}
