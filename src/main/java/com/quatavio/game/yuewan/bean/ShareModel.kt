/*
 * Open, subclassable share payload; type selects the scenario, and shareUrl and unitqueId must
 * always be given.
 */
package com.quatavio.game.yuewan.bean

import android.graphics.Bitmap

open class ShareModel (
    var type:Int=0,//0:打开我的，1：二维码，2：活动邀请,3 发布圆梦，4通告邀请,5打开远程div页面,6：我的页面海报分享
    var title:String="",
    var content:String="",
    var iconBitmap: Bitmap?=null,
    var shareUrl: String,
    var unitqueId: String

){
    var iconUrl:String?=null

}
