// Plain stand-in for AMap search (com.amap.api.services.core): a latitude/longitude pair.
package com.amap.api.services.core

import android.os.Parcel
import android.os.Parcelable

class LatLonPoint(var latitude: Double, var longitude: Double) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun toString(): String = "$latitude,$longitude"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLonPoint> {
            override fun createFromParcel(source: Parcel) = LatLonPoint(source.readDouble(), source.readDouble())
            override fun newArray(size: Int): Array<LatLonPoint?> = arrayOfNulls(size)
        }
    }
}
