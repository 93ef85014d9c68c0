/*
 * Carries a media item's share details between Android components as a Parcelable: writeToParcel
 * writes ten fields in a fixed order, the Parcel constructor reads them back in that same order,
 * and CREATOR rebuilds instances.
 */
package com.quatavio.game.yuewan.bean

import android.os.Parcel
import android.os.Parcelable

data class ShareData(
    var type: Int,
    var defId: Int,
    var mediaId:Int,//视频id
    var videoId:String?=null,
    var commentTotal:Int,//评论总数
    var likeTotal:Int,//点赞总数
    var shareTotal:Int,//分享总数
    var title:String?=null,
    var description:String?=null,
    var userId:Int
):Parcelable{

    /**
     * Reads must match writeToParcel's order exactly; swapping two readInt calls would silently
     * put counts into the wrong fields.
     */
    constructor(source:Parcel) : this(source.readInt(),source.readInt(),source.readInt(),source.readString(),source.readInt(),source.readInt(),source.readInt(),source.readString(),source.readString(),source.readInt())

    override fun writeToParcel(dest:Parcel,flags: Int) {
        dest.let{
            it.writeInt(type)
            it.writeInt(defId)
            it.writeInt(mediaId)
            it.writeString(videoId)
            it.writeInt(commentTotal)
            it.writeInt(likeTotal)
            it.writeInt(shareTotal)
            it.writeString(title)
            it.writeString(description)
            it.writeInt(userId)
        }
    }

    override fun describeContents():Int = 0

    companion object {
        @JvmField val CREATOR:Parcelable.Creator<ShareData> = object  : Parcelable.Creator<ShareData> {
            override fun createFromParcel(source: Parcel):ShareData = ShareData(source)

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size:Int)= arrayOfNulls<ShareData>(size)
        }
    }

}
