/*
 * Holds one music and video entry parsed from JSON by Gson; each @SerializedName repeats its
 * property name, so a property can be renamed without changing the JSON key it reads, and every
 * field is a non-null String.
 */
package com.quatavio.game.yuewan.bean

import com.google.gson.annotations.SerializedName

data class MusicBean(
    @SerializedName("cateId")
    var cateId: String,
    @SerializedName("coverUrlLink")
    var coverUrlLink: String,
    @SerializedName("creator")
    var creator: String,
    @SerializedName("defId")
    var defId: String,
    @SerializedName("faceUrl")
    var faceUrl: String,
    @SerializedName("mediaId")
    var mediaId: String,
    @SerializedName("singer")
    var singer: String,
    @SerializedName("nickName")
    var nickName: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("userId")
    var userId: String,
    @SerializedName("userName")
    var userName: String,
    @SerializedName("videoId")
    var videoId: String,
    @SerializedName("videoUrlLink")
    var videoUrlLink: String
)
