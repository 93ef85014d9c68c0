/*
 * Sends form-style requests. A URL plus a string map is matched against a fixed list of endpoint
 * paths, the matching formApi call from the shared Retrofit instance is built, and HttpUtils.http
 * runs it with this model as the callback. Results come back through onResponse and onFailure,
 * which pass them, with the URL and request code, to HttpUtils together with the HttpModelListener
 * given at construction. The shorter doForm overloads fill in an empty map and request code 0
 * before reaching the full one.
 */
package com.quatavio.game.yuewan.base.model

import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.http.HttpUtils
import com.quatavio.game.yuewan.http.retrofit.RetrofitManager
import org.json.JSONException
import java.text.ParseException

/**
 * listener is the only state. Every result or failure reaching this instance is handed to it, so
 * one listener serves all requests made through one model.
 */
class HttpFormModel(private var listener: HttpModelListener) :
    IHttp.IHttpFormModel {

    /**
     * Parsing is delegated to HttpUtils.handleResponse; a ParseException or JSONException from it
     * propagates to whoever called onResponse.
     */
    @Throws(ParseException::class, JSONException::class)
    override fun onResponse(url: String, any: Any, reqCode: Int) {
        HttpUtils.handleResponse(url, any, reqCode, listener)
    }

    /**
     * Mirrors onResponse: the error code and message pass through unchanged with the request's URL
     * and code, so the listener, such as HttpModelListenerImpl, decides what to show.
     */
    @Throws(JSONException::class)
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        HttpUtils.handleFailure(url, errorCode, errorMsg, reqCode, listener)
    }

    /**
     * For example, doForm("user/profile") becomes doForm("user/profile", emptyMap()) and then
     * doForm(..., 0), so the endpoint gets no form fields and reqCode 0.
     */
    override fun doForm(url:String) {
        doForm(url,emptyMap<String, String>())
    }

    /**
     * The request code defaults to 0; callers that must tell two requests apart in the listener
     * need the three-argument form.
     */
    override fun doForm(url:String, any: Any?) {
        doForm(url,any, 0)
    }

    /**
     * formApi is fetched on each call. The cast below runs before the URL is matched, so a null
     * any throws NullPointerException and a non-Map throws ClassCastException even for unknown
     * URLs, while key and value types are not checked at runtime.
     */
    override fun doForm(url:String, any: Any?, reqCode: Int) {
        val formApi = RetrofitManager.retrofitInstance.formApi
        // 所有表单请求的参数都是字符串键值对
        val map = any as Map<String, String>
        // Matching is exact string equality with no else branch. An unlisted URL, or a listed one
        // with different slashes, builds no call and triggers neither onResponse nor onFailure, so
        // the caller gets no reply.
        when (url) {

            "api/user/cms/getChannel" -> {
                // The branches differ only in which formApi method builds the call; the same map,
                // reqCode and this model as callback go to HttpUtils.http.
                HttpUtils.http(url, formApi.getCms(map), reqCode, this)
            }

            "api/user/cms/getDtl" -> {
                HttpUtils.http(url, formApi.getCmsDetail(map), reqCode, this)
            }

            "media/shareConfig/shareEvent" -> {
                HttpUtils.http(url, formApi.getShareCount(map), reqCode, this)
            }

            "/media/user/video" -> {//获取语音背景
                // Only this key starts with a slash, so callers must pass "/media/user/video"
                // exactly; "media/user/video" falls through unmatched.
                HttpUtils.http(url, formApi.getVoiceChatBackground(map), reqCode, this)
            }

            "api/user/fegin/verificationPhoneAndSmsCode" -> {//校验手机号和短信验证码
                HttpUtils.http(url, formApi.verificationPhoneSmsCode(map), reqCode, this)
            }

            "user/update/location" -> {//更新定位
                HttpUtils.http(url, formApi.updateLatLng(map), reqCode, this)
            }

            "api/user/settings/bindMobile" -> {
                HttpUtils.http(url, formApi.bindMobile(map), reqCode, this)
            }

            "user/sendMobileCode" -> {
                HttpUtils.http(url, formApi.sendMobileCode(map), reqCode, this)
            }

            "user/friend/profile" -> {//我关注我粉丝详情页

                HttpUtils.http(url, formApi.profile(map), reqCode, this)
            }

            "api/user/settings/pullBlack" -> {
                HttpUtils.http(url, formApi.pullBlack(map), reqCode, this)
            }

            "user/friend/attention" -> {//关注
                HttpUtils.http(url, formApi.goAttention(map), reqCode, this)
            }

            "user/friend/cancelAttention" -> {//取消关注
                HttpUtils.http(url, formApi.goCancelAttention(map), reqCode, this)
            }

            "user/profile" -> {
                HttpUtils.http(url, formApi.getInfo(map), reqCode, this)
            }

            "user/feedback/deFriend" -> {//举报
                HttpUtils.http(url, formApi.friend(map), reqCode, this)
            }

            "message/sys/msg" -> {

                HttpUtils.http(url, formApi.msgSysMowan(map), reqCode, this)
            }
            "message/sys/msgSy" -> {

                // "message/sys/msg" and "message/sys/msgSy" are distinct keys for different calls;
                // their shared prefix does not matter because the whole string is compared.
                HttpUtils.http(url, formApi.msgSysIncome(map), reqCode, this)
            }

            "user/friend/closeRemindFriend" -> {//取消提醒
                HttpUtils.http(url, formApi.closeFriendRemindList(map), reqCode, this)
            }

            "media/unreadMsg/check" -> {
                HttpUtils.http(url, formApi.checkUnreadMsg(map), reqCode, this)
            }

            "pay/user/appointmentOrder/findAppointmentOrder" -> {//检查是否有预约订单
                HttpUtils.http(url, formApi.checkAppointmentOrder(map), reqCode, this)
            }

            "message/sys/overview" -> {//是否有未读消息
                HttpUtils.http(url, formApi.msgSys(map), reqCode, this)
            }

            "user/friend/remind" -> {//是否开启提醒
                HttpUtils.http(url, formApi.getFriendRemindState(map), reqCode, this)
            }

            "api/user/my/focusList" -> {

                HttpUtils.http(url, formApi.getAttention(map), reqCode, this)
            }

            "api/count/messageCentre/myFavorite"->{//收藏列表
                HttpUtils.http(url, formApi.getCollection(map), reqCode, this)
            }

            "api/count/messageCentre/deleteMyFavorite"->{//删除单个收藏
                HttpUtils.http(url, formApi.deleteItemCollection(map), reqCode, this)
            }

            "media/moments/enterList/delete" -> {//删除添加列表
                HttpUtils.http(url, formApi.delEnterList(map), reqCode, this)
            }

            "api/media/uservideo/getvideocount" -> {//获取视频数量
                HttpUtils.http(url, formApi.getVideoCount(map), reqCode, this)
            }

            "api/count/messageCentre/playRecord" -> {//获取观看记录
                HttpUtils.http(url, formApi.getWatchRecord(map), reqCode, this)
            }

            "api/count/messageCentre/deleteplayRecord" -> {//删除观看记录
                HttpUtils.http(url, formApi.deleteWatchRecord(map), reqCode, this)
            }

            "api/user/my/newComment" -> {//评论列表
                HttpUtils.http(url, formApi.getComment(map), reqCode, this)
            }

            "api/user/my/newLike" -> {//获取点赞列表
                HttpUtils.http(url, formApi.getReceivePraise(map), reqCode, this)
            }

            "api/media/uservideo/delvideoinfo" -> {//删除视频
                HttpUtils.http(url, formApi.deleteVideo(map), reqCode, this)
            }

            "pay/userRedEnvelope/findRedEnvelope" -> {//查询红包

                HttpUtils.http(url, formApi.checkRed(map), reqCode, this)
            }

            "pay/feeSetting/findFeeSetting" -> {//查询收费设置
                HttpUtils.http(url, formApi.postFeeSetting(map), reqCode, this)
            }

            "pay/userRedEnvelope/receiveRedEnvelope" -> {//领取红包
                HttpUtils.http(url, formApi.receiveRed(map), reqCode, this)
            }

            "message/sys/msg/clean" -> {//清空消息
                HttpUtils.http(url, formApi.msgClean(map), reqCode, this)
            }

            "media/moments/likeList/delete" -> {//清空点赞
                HttpUtils.http(url, formApi.clearLikeList(map), reqCode, this)
            }

            "media/moments/thumbUp" -> {//点赞
                HttpUtils.http(url, formApi.PostThumbUp(map), reqCode, this)
            }

            "api/user/settings/identityVerificationApp" -> {//身份认证
                HttpUtils.http(url, formApi.identityVerification(map), reqCode, this)
            }

            "api/user/my/getUnread" -> {//未读数
                HttpUtils.http(url, formApi.getUnread(map), reqCode, this)
            }

            "api/user/my/getSysMessage" -> {//系统消息列表
                HttpUtils.http(url, formApi.getSystemMessage(map), reqCode, this)
            }

            "media/moments/delete"->{//删除动态
                // A new endpoint needs its own branch with the exact path string; if a path were
                // listed twice, only the first branch would ever run, since when stops at the
                // first match.
                HttpUtils.http(url, formApi.postRemoveMoments(map), reqCode, this)
            }


        }
    }

}
