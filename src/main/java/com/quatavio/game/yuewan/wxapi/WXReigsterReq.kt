package com.quatavio.game.yuewan.wxapi

/**
 * Text fields may be null; sex and both source codes must be given.
 */
class WXReigsterReq(
    var avatars:String?,  //用户头像网址
    var loginName:String?,  //登录名
    var nickName:String?,  //用户昵称
    var  districtCn:String?,  //用户所在区域
    var  sdistrictCn:String?,  //用户所在具体城市
    var sex:Int,  //用户性别
    var sourceApplication:Int,  //注册来源
    var sourcePlatform:Int  //注册平台
)
