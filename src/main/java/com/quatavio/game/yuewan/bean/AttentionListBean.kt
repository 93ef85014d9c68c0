/*
 * Mutable holder for one user entry in an attention list, filled field by field after creation.
 * Flags start false, counts zero and tags empty, except isShowDistance, which starts true so
 * distance is shown unless turned off.
 */
package com.quatavio.game.yuewan.bean

class AttentionListBean {
    var uniqueId: String ?= null
    var gender: Int = 0
    var headerUrl: String ?= null
    var nickName: String ?= null
    var isIdentify: Boolean = false
    var isVip: Boolean = false
    var tags: ArrayList<String> = ArrayList()
    var isAttention: Boolean = false
    var isOnline: Boolean = false
    var stealthVal: String ?= null
    var distance: String ?= null
    var mediaType: Int?= null
    var mediaUrl: String? = null
    var mediaMulti: Int? = null
    var isShowDistance: Boolean = true

    /**
     * Builds a one-line text of the fields for logging, in declaration order.
     */
    override fun toString(): String {
        return "AttentionListBean(uniqueId=$uniqueId, gender=$gender, headerUrl=$headerUrl, nickName=$nickName, isIdentify=$isIdentify, isVip=$isVip, tags=$tags, isAttention=$isAttention, isOnline=$isOnline, stealthVal=$stealthVal, distance=$distance, mediaType=$mediaType, mediaUrl=$mediaUrl, isShowDistance=$isShowDistance)"
    }


}
