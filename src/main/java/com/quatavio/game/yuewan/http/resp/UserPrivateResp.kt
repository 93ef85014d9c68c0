/*
 * Holds five nullable string fields, each null until assigned.
 */
package com.quatavio.game.yuewan.http.resp

class UserPrivateResp {
    var allowVideo:String?=null
    var hideDistance:String?=null
    var hideIndex:String?=null
    var hideSnsAccount:String?=null
    var opened:String?=null

}
