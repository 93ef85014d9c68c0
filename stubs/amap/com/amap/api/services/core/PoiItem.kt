// Plain stand-in for AMap search (com.amap.api.services.core): a place found by a POI search.
package com.amap.api.services.core

import android.os.Parcel
import android.os.Parcelable

class PoiItem(val poiId: String, val latLonPoint: LatLonPoint?, val title: String?, val snippet: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(poiId)
        dest.writeParcelable(latLonPoint, flags)
        dest.writeString(title)
        dest.writeString(snippet)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiItem> {
            override fun createFromParcel(source: Parcel) = PoiItem(source.readString() ?: "",
                source.readParcelable(LatLonPoint::class.java.classLoader), source.readString(), source.readString())
            override fun newArray(size: Int): Array<PoiItem?> = arrayOfNulls(size)
        }
    }
}
