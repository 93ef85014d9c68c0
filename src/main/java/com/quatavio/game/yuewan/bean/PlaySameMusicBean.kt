/*
 * Passes a music entry between Android components: writeToParcel writes the six fields in
 * declaration order, and the Parcel constructor reads them back in that same order, so both lists
 * must change together.
 */
package com.quatavio.game.yuewan.bean

import android.os.Parcel
import android.os.Parcelable

data class PlaySameMusicBean(
    //封面
    var faceUrl: String?,
    //头像
    var avatars: String?,
    //昵称
    var nickName: String?,
    //音乐名称
    var musicName: String?,
    //音乐ID
    var musicId: Int?,
    var usedNum: Int?
) : Parcelable {
    /**
     * The Int fields use readValue to match writeValue, so a null musicId or usedNum comes back as
     * null rather than 0.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(faceUrl)
        writeString(avatars)
        writeString(nickName)
        writeString(musicName)
        writeValue(musicId)
        writeValue(usedNum)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaySameMusicBean> = object : Parcelable.Creator<PlaySameMusicBean> {
            override fun createFromParcel(source: Parcel): PlaySameMusicBean =
                PlaySameMusicBean(source)

            override fun newArray(size: Int): Array<PlaySameMusicBean?> = arrayOfNulls(size)
        }
    }


}
