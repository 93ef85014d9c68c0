package com.quatavio.game.yuewan.http.retrofit.api

import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.LikeResultVo
import com.quatavio.game.yuewan.http.resp.MsgSysIncomeResp
import com.quatavio.game.yuewan.http.resp.MsgSysMowanResp
import com.quatavio.game.yuewan.http.resp.MsgSysResp
import com.quatavio.game.yuewan.http.resp.MwFeeSetting
import com.quatavio.game.yuewan.http.resp.ProfileFriendResp
import com.quatavio.game.yuewan.http.resp.SystemMessageResp
import com.quatavio.game.yuewan.http.resp.UserVoResp

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 表单 POST 请求，参数放在 form 字段中。Paths are the ones HttpFormModel routes; @FieldMap
 * rejects null values.
 */
interface FormApi {

    /**
     * 栏目列表
     */
    @FormUrlEncoded
    @POST("api/user/cms/getChannel")
    fun getCms(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 栏目详情
     */
    @FormUrlEncoded
    @POST("api/user/cms/getDtl")
    fun getCmsDetail(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 上报分享次数
     */
    @FormUrlEncoded
    @POST("media/shareConfig/shareEvent")
    fun getShareCount(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 获取语音背景
     */
    @FormUrlEncoded
    @POST("/media/user/video")
    fun getVoiceChatBackground(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 校验手机号和短信验证码
     */
    @FormUrlEncoded
    @POST("api/user/fegin/verificationPhoneAndSmsCode")
    fun verificationPhoneSmsCode(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 更新定位
     */
    @FormUrlEncoded
    @POST("user/update/location")
    fun updateLatLng(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("api/user/settings/bindMobile")
    fun bindMobile(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("user/sendMobileCode")
    fun sendMobileCode(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 我关注我粉丝详情页
     */
    @FormUrlEncoded
    @POST("user/friend/profile")
    fun profile(@FieldMap map: Map<String, String>): Observable<BaseResp<ProfileFriendResp>>

    /**
     * 拉黑
     */
    @FormUrlEncoded
    @POST("api/user/settings/pullBlack")
    fun pullBlack(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("user/friend/attention")
    fun goAttention(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("user/friend/cancelAttention")
    fun goCancelAttention(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun getInfo(@FieldMap map: Map<String, String>): Observable<BaseResp<UserVoResp>>

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("user/feedback/deFriend")
    fun friend(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 陌玩通知列表
     */
    @FormUrlEncoded
    @POST("message/sys/msg")
    fun msgSysMowan(@FieldMap map: Map<String, String>): Observable<BaseResp<List<MsgSysMowanResp>>>

    /**
     * 收益提醒列表
     */
    @FormUrlEncoded
    @POST("message/sys/msgSy")
    fun msgSysIncome(@FieldMap map: Map<String, String>): Observable<BaseResp<List<MsgSysIncomeResp>>>

    /**
     * 取消提醒
     */
    @FormUrlEncoded
    @POST("user/friend/closeRemindFriend")
    fun closeFriendRemindList(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 检查未读消息
     */
    @FormUrlEncoded
    @POST("media/unreadMsg/check")
    fun checkUnreadMsg(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 检查是否有预约订单
     */
    @FormUrlEncoded
    @POST("pay/user/appointmentOrder/findAppointmentOrder")
    fun checkAppointmentOrder(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 系统消息概览
     */
    @FormUrlEncoded
    @POST("message/sys/overview")
    fun msgSys(@FieldMap map: Map<String, String>): Observable<BaseResp<List<MsgSysResp>>>

    /**
     * 是否开启提醒
     */
    @FormUrlEncoded
    @POST("user/friend/remind")
    fun getFriendRemindState(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 关注列表
     */
    @FormUrlEncoded
    @POST("api/user/my/focusList")
    fun getAttention(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 收藏列表
     */
    @FormUrlEncoded
    @POST("api/count/messageCentre/myFavorite")
    fun getCollection(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 删除单个收藏
     */
    @FormUrlEncoded
    @POST("api/count/messageCentre/deleteMyFavorite")
    fun deleteItemCollection(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 清空报名列表
     */
    @FormUrlEncoded
    @POST("media/moments/enterList/delete")
    fun delEnterList(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 获取视频数量
     */
    @FormUrlEncoded
    @POST("api/media/uservideo/getvideocount")
    fun getVideoCount(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 获取观看记录
     */
    @FormUrlEncoded
    @POST("api/count/messageCentre/playRecord")
    fun getWatchRecord(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 删除观看记录
     */
    @FormUrlEncoded
    @POST("api/count/messageCentre/deleteplayRecord")
    fun deleteWatchRecord(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("api/user/my/newComment")
    fun getComment(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 获取点赞列表
     */
    @FormUrlEncoded
    @POST("api/user/my/newLike")
    fun getReceivePraise(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 删除视频
     */
    @FormUrlEncoded
    @POST("api/media/uservideo/delvideoinfo")
    fun deleteVideo(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 查询红包
     */
    @FormUrlEncoded
    @POST("pay/userRedEnvelope/findRedEnvelope")
    fun checkRed(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 查询收费设置
     */
    @FormUrlEncoded
    @POST("pay/feeSetting/findFeeSetting")
    fun postFeeSetting(@FieldMap map: Map<String, String>): Observable<BaseResp<MwFeeSetting>>

    /**
     * 领取红包
     */
    @FormUrlEncoded
    @POST("pay/userRedEnvelope/receiveRedEnvelope")
    fun receiveRed(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 清空消息
     */
    @FormUrlEncoded
    @POST("message/sys/msg/clean")
    fun msgClean(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 清空点赞
     */
    @FormUrlEncoded
    @POST("media/moments/likeList/delete")
    fun clearLikeList(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("media/moments/thumbUp")
    fun PostThumbUp(@FieldMap map: Map<String, String>): Observable<BaseResp<LikeResultVo>>

    /**
     * 身份认证
     */
    @FormUrlEncoded
    @POST("api/user/settings/identityVerificationApp")
    fun identityVerification(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 未读数
     */
    @FormUrlEncoded
    @POST("api/user/my/getUnread")
    fun getUnread(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("api/user/my/getSysMessage")
    fun getSystemMessage(@FieldMap map: Map<String, String>): Observable<BaseResp<SystemMessageResp>>

    /**
     * 删除动态
     */
    @FormUrlEncoded
    @POST("media/moments/delete")
    fun postRemoveMoments(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>
}
