/*
 * Shows an AMap map that follows the device location and lists points of interest within 1000 m of
 * it, 20 per page, so the user can pick one and return it as the activity result. Each location
 * update and each pull-to-refresh resets `currentPage` to 1 and searches again. Load-more asks for
 * the next page. `onPoiSearched` appends the results and advances the page. The map view's
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.quatavio.game.yuewan.module.square

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.square.pub.ChoosePoiAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import kotlinx.android.synthetic.main.activity_choose_poi.*

class ChoosePoiActivity : HttpActivity(), PoiSearch.OnPoiSearchListener {

    lateinit var amap: AMap
    // Center of every search; it stays null until the first location update.
    var latLonPoint: LatLonPoint? = null
    // Page number to request next, starting at 1. `onPoiSearched` increments it after every
    // response.
    var currentPage = 1
    var adapter = ChoosePoiAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_poi)
        setStatusBarFullTransparent()
        showActionBar(false)
        map_view.onCreate(savedInstanceState)
        amap = map_view.map
        initUiSetting()
        initLocationStyle()

        initView()
    }

    fun initView() {
        amap.animateCamera(CameraUpdateFactory.zoomTo(17f))
        // Runs on each location change, so every fix restarts the list from page 1 around the new
        // point.
        amap.setOnMyLocationChangeListener {
            latLonPoint = LatLonPoint(it.latitude, it.longitude)
            onReload()
        }

        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getPoi()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                onReload()
            }

        })

        list_view.adapter = adapter

        btn_choose.setOnClickListener {
            val chooseItem = adapter.getChooseItem()
            val intent = Intent()
            // Returns whatever item the adapter reports as chosen, under the `CHOOSE_DATA` key.
            intent.putExtra(CHOOSE_DATA, chooseItem)
            setResult(Activity.RESULT_OK, intent)
            // Finishes the screen once the result is set.
            onBackPressed()
        }

        btn_back.setOnClickListener {
            onBackPressed()
        }

    }


    override fun onReload() {
        super.onReload()
        currentPage = 1
        getPoi()
    }


    fun getPoi() {
        // Clearing only for the first page makes a reload replace the list, while later pages
        // append to it.
        if (currentPage == 1) {
            adapter.clean()
        }
        // Searches with an empty keyword, using a `|`-separated list of category types.
        val query = PoiSearch.Query("", "写字楼|商场|车站|学校|美食", "")
        query.pageSize = 20 //设置每页最多返回多少条poiitem
        query.pageNum = currentPage
        val poiSearch = PoiSearch(this, query)
        poiSearch.bound = PoiSearch.SearchBound(latLonPoint, 1000)//设置周边搜索的中心点以及区域
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        val pois = result?.pois
        // Fewer than 20 results means the last page was reached. For example, 13 results stop
        // further load-more, while exactly 20 leave it enabled.
        if (pois == null || pois.size < 20) {
            smart_refresh.finishLoadMoreWithNoMoreData()
            smart_refresh.finishRefresh()
        } else {
            smart_refresh.finishLoadMore()
            smart_refresh.finishRefresh()
        }
        adapter.addAll(pois)
        currentPage++
    }

    private fun initUiSetting() {
        val uiSettings = amap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        amap.isMyLocationEnabled = true
    }

    private fun initLocationStyle() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(1)
        myLocationStyle.showMyLocation(true)
        amap.myLocationStyle = myLocationStyle
        amap.isMyLocationEnabled = true
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onDestroy() {
        // The map view is destroyed before the activity's own teardown.
        map_view.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Lets the map view save its state in the same bundle.
        map_view.onSaveInstanceState(outState)
    }

    companion object {
        val CHOOSE_DATA = "choose_data"
    }
}
