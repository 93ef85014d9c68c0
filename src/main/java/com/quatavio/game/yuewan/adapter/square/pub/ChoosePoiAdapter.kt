/*
 * Lists points of interest for choosing a location, with a fixed default row at position 0 ahead
 * of the PoiItem data. choosePosition holds an adapter position, so the data index is that
 * position minus one. getChooseItem returns null while the default row is chosen. Tapping any row
 * stores its position and redraws every row so that isSelected follows.
 */
package com.quatavio.game.yuewan.adapter.square.pub

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.services.core.PoiItem
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import kotlinx.android.synthetic.main.item_choose_poi_default.view.*

class ChoosePoiAdapter : ArrayListAdapter<PoiItem>() {

    // These view-type values are only compared with each other in this class.
    val DEFAULT_HOLDER = 1000
    val ADDRESS_HOLDER = DEFAULT_HOLDER + 1

    var choosePosition = 0
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The listener captures the position from this bind.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                choosePosition = position
                notifyDataSetChanged()
            }
        })
        holder.itemView.run {
            isSelected = choosePosition == position
            if (holder is DefaultHolder) {
                name_view.setText(R.string.choose_poi_default_str)
                desc_view.visibility = View.GONE
            } else {
                // Shifted by the one extra row, e.g. adapter position 3 shows data index 2.
                val item = getDatas()[position - getExtraItemCount()]
                name_view.text = item.title
                desc_view.visibility = View.VISIBLE
                desc_view.text = item.snippet
            }
        }
    }


    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return if (type == DEFAULT_HOLDER) {
            DefaultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_poi_default, parent, false))
        } else {
            // Both row types share one layout; the default holder simply hides desc_view.
            CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_poi_default, parent, false))
        }
    }

    override fun getExtraItemCount(): Int {
        return 1
    }

    fun getChooseItem(): PoiItem? {
        // Position 0 is the default row, and position 1 maps to the first PoiItem.
        return if (choosePosition == 0) null else {
            getDatas()[choosePosition - 1]
        }
    }

    override fun getItemViewHolderType(position: Int, itemSize: Int): Int {
        return if (position == 0) {
            DEFAULT_HOLDER
        } else {
            ADDRESS_HOLDER
        }
    }

    override fun isShowEmptyView(): Boolean = false

    class DefaultHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
