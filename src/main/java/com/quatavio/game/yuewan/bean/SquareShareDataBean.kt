/*
 * Carries a set of ids, counts, text fields and a self flag between Android components as a
 * Parcelable. The secondary constructor and writeToParcel must handle the fields in the same
 * order, and CREATOR passes each incoming Parcel to that constructor.
 */
package com.quatavio.game.yuewan.bean

import android.os.Parcel
import android.os.Parcelable

data class SquareShareDataBean(var type:Int,var defId:Int,var mediaId:Int,var videoId:String?=null,var squareId:String?=null,var commentTotal:Int,var likeTotal:Int,var shareTotal:Int,var title:String?=null,var description:String?=null,var isSelf:Boolean=false):Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * only one of the two places shifts every later value. Null strings come back as null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        0 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(defId)
        dest.writeInt(mediaId)
        dest.writeString(videoId)
        dest.writeString(squareId)
        dest.writeInt(commentTotal)
        dest.writeInt(likeTotal)
        dest.writeInt(shareTotal)
        dest.writeString(title)
        dest.writeString(description)
        // isSelf is stored inverted: 0 means true
        dest.writeInt((if (isSelf) 0 else 1))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SquareShareDataBean> =
            object : Parcelable.Creator<SquareShareDataBean> {
                override fun createFromParcel(source: Parcel): SquareShareDataBean = SquareShareDataBean(source)
                // Returns an array of the requested size filled with nulls.
                override fun newArray(size: Int): Array<SquareShareDataBean?> = arrayOfNulls(size)
            }
    }
}
