// Plain stand-in for AMap search (com.amap.api.services.poisearch): there is no place database here, so a search
// around a point answers with that point alone, on page 1, titled with its coordinates; other pages are empty.
package com.amap.api.services.poisearch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import java.util.Locale

class PoiSearch(context: Context, private val query: Query) {

    var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener?) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val pois = ArrayList<PoiItem>()
        val center = bound?.center
        if (center != null && query.pageNum <= 1) {
            val title = String.format(Locale.US, "%.5f, %.5f", center.latitude, center.longitude)
            pois.add(PoiItem("$center", LatLonPoint(center.latitude, center.longitude), title, ""))
        }
        val result = PoiResult(query, pois)
        Handler(Looper.getMainLooper()).post { listener?.onPoiSearched(result, SUCCESS) }
    }

    class Query(val queryString: String?, val category: String?, val city: String?) {
        var pageSize = 20
        var pageNum = 1
    }

    class SearchBound(val center: LatLonPoint?, val radiusInMeters: Int)

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, rCode: Int)
        fun onPoiItemSearched(item: PoiItem?, rCode: Int)
    }

    companion object {
        /** AMap's code for a search that succeeded. */
        const val SUCCESS = 1000
    }
}
