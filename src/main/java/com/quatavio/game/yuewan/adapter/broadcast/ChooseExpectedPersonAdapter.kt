/*
 * Multi-select list of dictionary items. Each row shows an item's name and is marked selected when
 * an item with the same fieldId is in chooseList, and tapping a row adds or removes that item,
 * with at most six chosen. Callers read chooseList for the result and can fill it in advance
 * before the rows are bound.
 */
package com.quatavio.game.yuewan.adapter.broadcast

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.http.resp.DictionaryVo

import kotlinx.android.synthetic.main.view_expected_person.view.*

class ChooseExpectedPersonAdapter : ArrayListAdapter<DictionaryVo>() {
    // Entries are matched by fieldId, not by object identity, so equal items from another list
    // still show as chosen.
    var chooseList = ArrayList<DictionaryVo>()
    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.view_expected_person,parent,false)
        return CommonViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        val holderView = holder.itemView
        holderView.expected_person_view.text =  data.fieldName
        // A recycled row may come from a chosen item, so its state is set afresh from chooseList.
        holderView.expected_person_view.isSelected = false
        for (item in chooseList){
            if (item.fieldId == data.fieldId){
                holderView.expected_person_view.isSelected = true
            }
        }
        holderView.setOnClickListener {
            if (holderView.expected_person_view.isSelected){
                holderView.expected_person_view.isSelected = !holderView.expected_person_view.isSelected
                // This removes every entry with this fieldId, so duplicates added elsewhere are
                // cleared as well.
                chooseList.removeAll { it.fieldId == data.fieldId }
            }else{
                // With six items already chosen, tapping a seventh shows a toast and leaves both
                // the list and the row unchanged.
                if (chooseList.size>=6) {
                    Toast.makeText(holderView.context,R.string.str_show_error_6_is_max,Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                chooseList.add(data)
                holderView.expected_person_view.isSelected = !holderView.expected_person_view.isSelected
            }
        }

    }

    override fun isShowEmptyView(): Boolean {
        return false
    }

}
