/*
 * Carries one video's detail fields between Android components by flattening them into a Parcel.
 * writeToParcel writes nineteen strings and two ints in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both lists must change together.
 */
package com.quatavio.game.yuewan.http.resp

import android.os.Parcel
import android.os.Parcelable

class VideoDtlVoResp() :Parcelable {
    var area:String? = null
    var cateCode:String ? = null
    var cateId:String ? = null
    var cateType:String ? = null
    var cateTypeName:String ? = null
    var defId:String ? = null
    var director:String ? = null
    var faceUrl:String ? = null
    var language:String ? = null
    var mediaId:String ? = null
    var nickName:String ? = null
    var playTotal:Int = 0
    var sort:String ?= null
    /**
     * Unlike the other text fields, this one is non-null and defaults to an empty string.
     */
    var staring:String = ""
    var subTitle:String ? = null
    var title:String ?= null
    var userId:String ? = null
    var videoId:String  ?= null
    var description:String ? = null
    var status:String ? = null
    var commentTotal:Int = 0

    /**
     * A Parcel stores no field names, so each read must match the position and type of the
     * matching write; a misplaced readInt would shift every later field.
     */
    constructor(parcel: Parcel) : this() {
        area = parcel.readString()
        cateCode = parcel.readString()
        cateId = parcel.readString()
        cateType = parcel.readString()
        cateTypeName = parcel.readString()
        defId = parcel.readString()
        director = parcel.readString()
        faceUrl = parcel.readString()
        language = parcel.readString()
        mediaId = parcel.readString()
        nickName = parcel.readString()
        playTotal = parcel.readInt()
        sort = parcel.readString()
        // readString gives null if null was written, and the fallback keeps this field non-null.
        staring = parcel.readString() ?: ""
        subTitle = parcel.readString()
        title = parcel.readString()
        userId = parcel.readString()
        videoId = parcel.readString()
        description = parcel.readString()
        status = parcel.readString()
        commentTotal = parcel.readInt()
    }

    /**
     * flags is not used here; null values in the nullable fields are written and later read back
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(area)
        parcel.writeString(cateCode)
        parcel.writeString(cateId)
        parcel.writeString(cateType)
        parcel.writeString(cateTypeName)
        parcel.writeString(defId)
        parcel.writeString(director)
        parcel.writeString(faceUrl)
        parcel.writeString(language)
        parcel.writeString(mediaId)
        parcel.writeString(nickName)
        parcel.writeInt(playTotal)
        parcel.writeString(sort)
        parcel.writeString(staring)
        parcel.writeString(subTitle)
        parcel.writeString(title)
        parcel.writeString(userId)
        parcel.writeString(videoId)
        parcel.writeString(description)
        parcel.writeString(status)
        parcel.writeInt(commentTotal)
    }
    /**
     * Zero means the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the static field named CREATOR to rebuild instances, and naming the companion
     * CREATOR exposes it as that field.
     */
    companion object CREATOR : Parcelable.Creator<VideoDtlVoResp> {
        override fun createFromParcel(parcel: Parcel): VideoDtlVoResp {
            return VideoDtlVoResp(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for unparcelling arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<VideoDtlVoResp?> {
            return arrayOfNulls(size)
        }
    }
}
