// Working replacement for the media picker (com.dmcbig.mediapicker, the app's modified fork): one picked or shown
// image (mediaType 2) or video (mediaType 3) with the album fields the app reads and sets.
package com.dmcbig.mediapicker.entity

import android.os.Parcel
import android.os.Parcelable

class Media @JvmOverloads constructor(path: String?, var mediaType: Int, var id: Int = 0) : Parcelable {

    var path: String = path ?: ""

    // album: 0 normal, 1 red package, 2 burn after reading
    var viewType = 0
    var viewStatus = 0
    var amount = 0.0
    var payed = false
    var allowView = false
    var isRevise = false

    // compression before upload: 0 not started, 1 started, 2 done, 3 failed
    var zipState = 0
    var zipPath: String? = null

    /** The same file of the same type and id, whatever its view state. */
    override fun equals(other: Any?): Boolean =
        other is Media && other.path == path && other.mediaType == mediaType && other.id == id

    override fun hashCode(): Int = (path.hashCode() * 31 + mediaType) * 31 + id

    override fun toString(): String = "Media(path=$path, mediaType=$mediaType, id=$id)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(mediaType)
        dest.writeInt(id)
        dest.writeInt(viewType)
        dest.writeInt(viewStatus)
        dest.writeDouble(amount)
        dest.writeInt(if (payed) 1 else 0)
        dest.writeInt(if (allowView) 1 else 0)
        dest.writeInt(if (isRevise) 1 else 0)
        dest.writeInt(zipState)
        dest.writeString(zipPath)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media =
                Media(source.readString(), source.readInt(), source.readInt()).apply {
                    viewType = source.readInt()
                    viewStatus = source.readInt()
                    amount = source.readDouble()
                    payed = source.readInt() == 1
                    allowView = source.readInt() == 1
                    isRevise = source.readInt() == 1
                    zipState = source.readInt()
                    zipPath = source.readString()
                }

            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }
    }
}
