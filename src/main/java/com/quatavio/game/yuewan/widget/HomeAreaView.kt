/*
 * A two-column picker for choosing a province and then a city, built from two RecyclerView lists
 * and a confirm button. The host sets onChooseDistrictListener and calls loadProvinces, which
 * sends onLoad with "0". The host answers with initProvinces. Tapping a province clears the city
 * list and the city selection, marks that province, and sends onLoad with its province code. The
 * host then answers with initCities. The confirm button fires onChoose, after which the host reads
 * provinceRegion and cityRegion.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.bean.RegionVo

class HomeAreaView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    /**
     * onLoad asks the host to fetch child regions for a code: "0" comes from loadProvinces and a
     * province code comes from a province tap. onChoose comes only from the confirm button.
     */
    interface OnChooseDistrictListener {
        fun onLoad(district: String)
        fun onChoose()
    }

    /**
     * The setter hands the same listener to both adapters so that taps inside rows can reach it.
     * The adapters are already built because their fields are initialized before this setter can
     * run.
     */
    var onChooseDistrictListener: OnChooseDistrictListener? = null
        set(value) {
            field = value
            provinceAdapter.onChooseDistrictListener = value
            cityAdapter.onChooseDistrictListener = value
        }
    var provinceAdapter: ProvinceAdapter = ProvinceAdapter()
    var cityAdapter: CityAdapter = CityAdapter()

    init {
        // Inflating with this as the root attaches the layout's children, so the findViewById
        // calls below depend on this step coming first.
        LayoutInflater.from(context).inflate(R.layout.view_home_area, this)
        findViewById<RecyclerView>(R.id.province_list_view).run {
            adapter = provinceAdapter
            // Inside run, cityAdapter resolves to the province adapter's own field. This line
            // links the province adapter to this view's city adapter so that a province tap can
            // clear the city list.
            provinceAdapter.run {
                cityAdapter = this@HomeAreaView.cityAdapter
            }
        }
        findViewById<RecyclerView>(R.id.city_list_view).run {
            adapter = cityAdapter
        }
        findViewById<TextView>(R.id.btn_sure).run {
            setOnClickListener {
                onChooseDistrictListener?.run {
                    onChoose()
                }
            }
        }
    }

    fun loadProvinces() {
        onChooseDistrictListener?.run {
            onLoad("0")
        }
    }

    /**
     * A null list leaves the current provinces in place; otherwise the adapter gets clean followed
     * by addAll.
     */
    fun initProvinces(provinces: List<RegionVo>?) {
        provinces?.run {
            provinceAdapter.run {
                clean()
                addAll(provinces)
            }
        }
    }

    /**
     * Unlike initProvinces, this calls clean even when cities is null, and only a non-null list is
     * then added.
     */
    fun initCities(cities: List<RegionVo>?) {
        cityAdapter.run {
            clean()
            cities?.run {
                addAll(this)
            }
        }
    }

    /**
     * Both values stay null until a row is tapped. A province tap sets cityRegion back to null.
     */
    val provinceRegion get() = provinceAdapter.regionVo

    val cityRegion get() = cityAdapter.regionVo

    /**
     * Holds a single selected province in regionVo and uses cityAdapter to reset the city side
     * whenever that selection changes.
     */
    class ProvinceAdapter : ArrayListAdapter<RegionVo>() {
        var regionVo: RegionVo? = null
        var cityAdapter: CityAdapter? = null
        var onChooseDistrictListener: OnChooseDistrictListener? = null

        override fun isShowEmptyView() = false

        override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_choose_province, parent, false)
            return CommonViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val region = datas[position]
            run {
                if (holder is CommonViewHolder) {
                    holder.itemView.run {
                        findViewById<TextView>(R.id.province_view).run {
                            text = region.provinceName
                        }
                        // A row is highlighted only when its id equals the stored selection's id.
                        // For example, after tapping the row with id 5, only rows with id 5 show
                        // as selected, and with no selection none do.
                        findViewById<TextView>(R.id.province_view).isSelected = regionVo != null && regionVo?.id == region.id
                        // The city selection and city rows are dropped first so that cities of the
                        // previous province do not linger. The new province is then stored and
                        // every row is rebound to move the highlight, and only after that are its
                        // cities requested.
                        findViewById<TextView>(R.id.province_view).setOnClickListener {
                            cityAdapter?.regionVo = null
                            cityAdapter?.clean()
                            regionVo = region
                            notifyDataSetChanged()
                            // When province is "-1", no load is requested and the city list stays
                            // as just cleaned. For other values, province must be non-null or the
                            // !! throws.
                            if (regionVo!!.province != "-1") {
                                onChooseDistrictListener?.onLoad(region.province!!)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only the chosen city; a tap here notifies no listener, and the stored listener is not
     * called anywhere in this adapter.
     */
    class CityAdapter : ArrayListAdapter<RegionVo>() {
        var regionVo: RegionVo? = null
        var onChooseDistrictListener: OnChooseDistrictListener? = null

        override fun isShowEmptyView() = false

        override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_city, parent, false)
            return CommonViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val region = datas[position]
            run {
                if (holder is CommonViewHolder) {
                    holder.itemView.run {
                        findViewById<TextView>(R.id.city_view).run {
                            text = region.cityName
                        }
                        findViewById<TextView>(R.id.city_view).isSelected = (regionVo != null && regionVo?.id == region.id)
                        // Rebinding every row after storing the tap moves the highlight from the
                        // old city to the new one.
                        findViewById<TextView>(R.id.city_view).setOnClickListener {
                            regionVo = region
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
