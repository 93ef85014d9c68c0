/*
 * Mutable record for one recommended video in which every field, even counts, scores and flags, is
 * a nullable String that starts as null. Callers must parse numbers themselves and handle missing
 * values.
 */
package com.quatavio.game.yuewan.http.resp

class VideoRecommendRuleResp {
    var cateCode :String ?= null
    var commentTotal :String ?= null
    var coverLink :String ?= null
    var defId :String ?= null
    var duration :String ?= null
    var gmtModified :String ?= null
    /**
     * Because this flag is text, any true or false check must compare strings.
     */
    var isAttention :String ?= null
    var label :String ?= null
    var likeTotal :String ?= null
    var linkId :String ?= null
    var mediaId :String ?= null
    var musicId :String ?= null
    var musicName :String ?= null
    var playTotal :String ?= null
    var promulgator :String ?= null
    var promulgatorId :String ?= null
    var promulgatorPic :String ?= null
    var score :String ?= null
    var searchSmallVideo :String ?= null
    var searchType :String ?= null
    var singer :String ?= null
    var star :String ?= null
    var subTitle :String ?= null
    var title :String ?= null
    var usedCount :String ?= null
    var videoId :String ?= null
}
