/*
 * Carries one media item's fields; every property has a default, so an empty instance can be built
 * and filled in later.
 */
package com.quatavio.game.yuewan.http.resp

/**
 * Equality, hashCode and copy cover every var, so flipping isSelected changes how an instance
 * compares.
 */
data class  UserMediaResp(
	   var mediaUrl:String?=null,
     var videoType:Int=0,
     var id:String?=null,
     var auditStatus:String?=null,
     var auditUserId:String?=null,
     var gmtAudit:String?=null,
     var gmtCreated:String?=null,
     var gmtModified:String?=null,
     var mediaIndex:String?=null,
     var mediaType:String?=null,
     var userId:String?=null,
     var isSelected:Boolean=false,
       var viewType:Int? =null,
          var amount: Double? = null,
           var viewStatus: Int? = null,
           var remaining: Int? = null,
           var payed: Boolean?=null,
           var allowView:Boolean?=null ,
           var duration: Int? = null
            )
