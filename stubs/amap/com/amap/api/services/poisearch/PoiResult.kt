// Plain stand-in for AMap search (com.amap.api.services.poisearch): one page of a POI search.
package com.amap.api.services.poisearch

import com.amap.api.services.core.PoiItem

class PoiResult(val query: PoiSearch.Query, val pois: ArrayList<PoiItem>)
