/*
 * Declares the Retrofit service interface through which the app reaches its backend: each method
 * maps one HTTP endpoint to an RxJava Observable wrapping a BaseResp envelope, whose type argument
 * is that endpoint's payload. Nothing is sent until a caller subscribes, and each subscription
 * issues a fresh request. Input arrives in one of three ways: a body object serialized by the
 * configured converter, a string map sent as URL query parameters, or a single multipart file
 * part. Paths with a leading slash resolve from the host root of the base URL, while the others
 * are appended to the base URL's own path, so the two forms reach the same server path only when
 * the base URL has no path segment.
 */
package com.quatavio.game.yuewan.http.retrofit.api

import com.quatavio.game.yuewan.bean.MwCoinConfigVo
import com.quatavio.game.yuewan.bean.PaymentTypeVo
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.bean.VipPackageBean
import com.quatavio.game.yuewan.http.req.AudaiCommintReq
import com.quatavio.game.yuewan.http.req.ReportReq
import com.quatavio.game.yuewan.http.req.UserInfoReq
import com.quatavio.game.yuewan.http.req.UserLoginReq
import com.quatavio.game.yuewan.http.req.UserMediaReq
import com.quatavio.game.yuewan.http.req.UserRegisterReq
import com.quatavio.game.yuewan.http.resp.BaseDataResp
import com.quatavio.game.yuewan.http.resp.BasePayLogResp
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.BaseWithdrawLogResp
import com.quatavio.game.yuewan.http.resp.BroadcastListPageVo
import com.quatavio.game.yuewan.http.resp.CoinLogVo
import com.quatavio.game.yuewan.http.resp.EnterResultVo
import com.quatavio.game.yuewan.http.resp.FriendListDataResp
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.http.resp.IndexSearchResp
import com.quatavio.game.yuewan.http.resp.IndexSearchVo
import com.quatavio.game.yuewan.http.resp.InviteRewardCntVoResp
import com.quatavio.game.yuewan.http.resp.InvitedUserInfo
import com.quatavio.game.yuewan.http.resp.LikeUserListPageVo
import com.quatavio.game.yuewan.http.resp.LoginResp
import com.quatavio.game.yuewan.http.resp.MomentResultVo
import com.quatavio.game.yuewan.http.resp.MwCommissionConfig
import com.quatavio.game.yuewan.http.resp.OperateLicenseVo
import com.quatavio.game.yuewan.http.resp.PayInfoResp
import com.quatavio.game.yuewan.http.resp.RewardLogStatisticalVo
import com.quatavio.game.yuewan.http.resp.RewardLogVoResp
import com.quatavio.game.yuewan.http.resp.SensitiveWordResp
import com.quatavio.game.yuewan.http.resp.SquareHomeListPageVo
import com.quatavio.game.yuewan.http.resp.UserLoginResp
import com.quatavio.game.yuewan.http.resp.UserMediaResp
import com.quatavio.game.yuewan.http.resp.UserPrivateResp
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import com.quatavio.game.yuewan.http.resp.UserWithdrawCoinLogVo
import com.quatavio.game.yuewan.http.resp.VipFlagAndPayLogVo
import com.quatavio.game.yuewan.http.resp.WalletLogResp
import com.quatavio.game.yuewan.wxapi.WXReigsterReq

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Retrofit.create builds each call from these annotations at runtime, so a change to a path string
 * or parameter annotation alters the wire request without any compile-time check against the
 * server. Methods whose body is typed Any accept any object the converter can serialize, so the
 * caller alone decides which fields the server receives.
 */
interface PostApi {

    /**
     * 登录
     */
    @POST("user/login")
    fun loginNew(@Body body: Any): Observable<BaseResp<LoginResp>>

    /**
     * 一键登录
     */
    @POST("user/registerPhone")
    fun registerPhone(@Body body: Any): Observable<BaseResp<LoginResp>>

    /**
     * 发送短信验证码
     */
    @POST("/user/audit/code")
    fun auditCode(@Body body: Any): Observable<BaseResp<String>>
    /**
     * 重置密码
     */
    @POST("user/resetPwd")
    fun resetPwd(@Body body: Any): Observable<BaseResp<String>>

    /**
     * 修改密码
     */
    @POST("user/updatePwd")
    fun updatePwd(@Body body: Any): Observable<BaseResp<String>>

    /**
     * 绑定手机号密码
     */
    @POST("user/bindPhone")
    fun bindPhone(@Body body: Any): Observable<BaseResp<String>>

    /**
     * 首页搜索
     */
    @POST("search/indexSearch/indexSearch")
    fun getIndexSearch(@Body body: Any): Observable<BaseResp<IndexSearchVo>>

    /**
     * 关注
     */
    @POST("user/friend/index")
    fun getIndexAttention(@Body body: Any): Observable<BaseResp<ArrayList<FriendVo>>>

    /**
     * 关注我的
     */
    @POST("/user/friend/attention/index")
    fun getIndexAttentionMe(@Body body: Any): Observable<BaseResp<ArrayList<FriendVo>>>

    /**
     * 邀请好友
     */
    @POST("/user/invite/index")
    fun getIndexInviteFriends(@Body body: Any): Observable<BaseResp<ArrayList<FriendVo>>>

    /**
     * 获取资讯通知数据
     */
    @POST("message/sys/msgGz")
    fun msgSysAttention(@Body body: Any): Observable<BaseResp<MutableList<FriendVo>>>

    /**
     * 更新用户信息
     */
    @POST("user/updateUserInfoBySex")
    fun updateUserInfoBySex(@Body body: Any): Observable<BaseResp<UserWalletResp>>

    /**
     * 钱包余额
     */
    @POST("/pay/userWallet/findUserWallet")
    fun userWallet(@Body body: Any): Observable<BaseResp<UserWalletResp>>

    /**
     * 进入动态
     */
    @POST("/media/moments/enter")
    fun enterMoments(@Body body: Any): Observable<BaseResp<EnterResultVo>>

    /**
     * 创建广播
     */
    @POST("media/moments/v2/create")
    fun createBroadcast(@Body body: Any): Observable<BaseResp<MomentResultVo>>

    /**
     * 广播点赞列表
     */
    @POST("media/moments/thumbUpList")
    fun getMomentThumbList(@Body body: Any): Observable<BaseResp<LikeUserListPageVo>>

    /**
     * 广播进入列表
     */
    @POST("media/moments/enterList")
    fun getBroadcastEnterList(@Body body: Any): Observable<BaseResp<LikeUserListPageVo>>

    /**
     * 广播列表
     */
    @POST("media/moments/v2/list")
    fun getBroadList(@Body body: Any): Observable<BaseResp<BroadcastListPageVo>>

    /**
     * 搜索用户
     */
    @POST("/search/indexSearch/user/keyword")
    fun getIndexSearchUser(@Body body: Any): Observable<BaseResp<IndexSearchResp>>

    /**
     * 敏感词
     */
    @POST("api/plugin/content/getContent")
    fun getContent(@QueryMap map: Map<String, String>): Observable<BaseResp<SensitiveWordResp>>

    /**
     * 动态列表
     */
    @POST("media/moments/list")
    fun postMoments(@Body body: Any): Observable<BaseResp<SquareHomeListPageVo>>

    /**
     * Posts to media/moments/create, which is a different endpoint from createBroadcast's
     * media/moments/v2/create. The payload is typed Any, so callers can rely only on the BaseResp
     * envelope, not on a structured result.
     */
    @POST("media/moments/create")
    fun pubMoments(@Body body: Any): Observable<BaseResp<Any>>

    /**
     * 访客
     */
    @POST("/media/user/view")
    fun mediaUserView(@QueryMap map: Map<String, String>): Observable<BaseResp<UserMediaResp>>

    /**
     * Sends the typed UserLoginReq and yields UserLoginResp. This differs from loginNew, which
     * posts an untyped body to user/login and yields LoginResp, so the two response types are not
     * interchangeable.
     */
    @POST("api/user/fegin/login")
    fun login(@Body userLoginReq: UserLoginReq): Observable<BaseResp<UserLoginResp>>

    /**
     * Reuses UserLoginReq for third-party login, so that one request class must carry the fields
     * both login endpoints need. The result shares the UserLoginResp type with login.
     */
    @POST("api/user/fegin/userThreeLogin")
    fun loginThree(@Body userLoginReq: UserLoginReq): Observable<BaseResp<UserLoginResp>>

    /**
     * Takes WXReigsterReq from the wxapi package rather than UserRegisterReq. It returns
     * UserLoginResp, whereas register returns only a String payload.
     */
    @POST("api/user/fegin/userThreeRegister")
    fun registerThree(@Body wxReigsterReq: WXReigsterReq): Observable<BaseResp<UserLoginResp>>

    /**
     * The payload is a plain String, so a successful call here yields no typed login data.
     */
    @POST("api/user/fegin/register")
    fun register(@Body userRegisterReq: UserRegisterReq): Observable<BaseResp<String>>

    @Multipart
    @POST("api/system/file/uploadImage")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<BaseResp<String>>

    /**
     * Both member and video reports take a ReportReq and return a String. They differ only in
     * path, so one request shape reaches two endpoints.
     */
    @POST("api/check/report/member")
    fun report(@Body reportReq: ReportReq): Observable<BaseResp<String>>

    /**
     * Posts the same ReportReq shape as report, but to the video report path.
     */
    @POST("api/check/report/video")
    fun video(@Body reportReq: ReportReq): Observable<BaseResp<String>>

    /**
     * The leading slash starts this path at the host root of the base URL. By contrast, the
     * relative path of updateUserInfoBySex is appended to the base URL's path.
     */
    @POST("/user/updateUserInfo")
    fun updateUserInfo(@Body userInfoReq: UserInfoReq): Observable<BaseResp<String>>

    /**
     * Although this is a POST, its only input is the query map. The entries are URL-encoded into
     * the query string, and the request goes out with an empty body.
     */
    @POST("/user/stealth/notify")
    fun stealthNotify(@QueryMap map: Map<String, String>): Observable<BaseResp<String>>

    /**
     * Sends its data only as query parameters. Add and delete differ solely in path, so callers
     * pass the same style of map to each.
     */
    @POST("api/search/addSearchVideoHistory")
    fun addSearchHistory(@QueryMap map: Map<String, String>): Observable<BaseResp<String>>

    /**
     * Like addSearchHistory, its only input is the query map and its only result is a String
     * payload.
     */
    @POST("api/search/deleteSearchVideoHistory")
    fun deleteSearchHistory(@QueryMap map: Map<String, String>): Observable<BaseResp<String>>

    /**
     * Returns a list of UserMediaResp, the same element type used by mediaUser and by
     * mediaUserView's single result. One model therefore describes a friend's media, the user's
     * own media and the visitor view.
     */
    @POST("/media/user/friend")
    fun mediaUserFriend(@Body body: Any): Observable<BaseResp<List<UserMediaResp>>>

    /**
     * 创建约单订单
     */
    @POST("pay/user/appointmentOrder/createAppointmentOrder")
    fun createAppointmentOrder(@Body body: Any): Observable<BaseResp<String>>


    /**
     * Has the same response shape as mediaUserFriend, but its relative path is appended to the
     * base URL's path rather than starting at the host root.
     */
    @POST("media/user/my")
    fun mediaUser(@Body body: Any): Observable<BaseResp<List<UserMediaResp>>>

    /**
     * Sends the whole list as the body, so the converter serializes it as an array, and an empty
     * list is still sent. The result is typed Any, leaving only the envelope for callers to check.
     */
    @POST("media/user/upload")
    fun mediaUserUpload(@Body userMediaReq: List<UserMediaReq>): Observable<BaseResp<Any>>

    /**
     * Takes an untyped body and gets an Any result, unlike report, which takes a ReportReq and
     * returns a String.
     */
    @POST("user/feedback/report")
    fun postFeedBackReport(@Body body: Any): Observable<BaseResp<Any>>

    /**
     * The type argument is nullable, so the envelope's data may arrive as null and must be checked
     * before it is read. As with the other query-map POSTs, the parameters go in the query string,
     * not in a body.
     */
    @POST("user/feedback/deFriendList")
    fun friendList(@QueryMap map: Map<String, String>): Observable<BaseResp<FriendListDataResp?>>

    /**
     * 好友动态
     */
    @POST("/user/friend/createAction")
    fun friendCreateAction(@Body body: Any): Observable<BaseResp<Any>>

    /**
     * 取消关注
     */
    @POST("user/feedback/cancelDeFriend")
    fun cancelFriend(@QueryMap map: Map<String, String>): Observable<BaseResp<String>>

    /**
     * 提现配置
     */
    @POST("/pay/feeSetting/findWithdrawConfig")
    fun findWithdrawConfig(@Body body: Any): Observable<BaseResp<MwCommissionConfig?>>

    /**
     * 申请提现
     */
    @POST("pay/userWithdraw/applyWithdraw")
    fun applyWithdraw(@Body body: Map<String, String>): Observable<BaseResp<String>>

    /**
     * 提现日志
     */
    @POST("pay/userWithdraw/findWithdrawLogPage")
    fun findWithDrawLog(@Body body: Any): Observable<BaseResp<BaseWithdrawLogResp?>>
    /**
     * 收支记录
     */
    @POST("pay/userWallet/findBalanceLogPage")
    fun findWalletPage(@Body body: Any): Observable<BaseResp<WalletLogResp>>

    /**
     * 充值记录
     */
    @POST("pay/userPayLog/findPayLogPage")
    fun findPayLogByPage(@Body body: Any): Observable<BaseResp<BasePayLogResp?>>

    /**
     * 根据 id 查询充值记录
     */
    @POST("/pay/userPayLog/findPayLogById")
    fun findPayLogById(@QueryMap map: Map<String, String>): Observable<BaseResp<String>>

    /**
     * 绑定微信或支付宝提现
     */
    @POST("/pay/userWallet/bindingAlipay")
    fun bindingAlipay(@Body body: Any): Observable<BaseResp<String>>

    /**
     * 移除访客缓存
     */
    @DELETE("/media/user/clearViewFriend")
    fun clearViewFriend(): Observable<BaseResp<Any>>

    /**
     * 查询经营许可
     */
    @POST("pay/userWallet/findOperateLicense")
    fun findOperateLicenseBo(@Body body: Any): Observable<BaseResp<OperateLicenseVo>>

    /**
     *金币充值记录
     */
    @POST("/pay/userWallet/findCoinLogPage")
    fun findCoinLogPage(@Body body: Any): Observable<BaseResp<BaseDataResp<CoinLogVo>>>

    /**
     *普通红包
     */
    @POST("pay/userRedEnvelope/createRedEnvelope")
    fun createRed(@Body body: Any): Observable<BaseResp<String>>

    /**
     * 打开陌生模式
     */
    @POST("/media/user/updateViewType")
    fun updateViewType(@Body body: Any): Observable<BaseResp<Any>>

    /**
     * 需要审核的 post 请求
     */
    @POST("/user/audit/commit")
    fun auditCommit(@Body req: AudaiCommintReq): Observable<BaseResp<String>>

    /**
     * 修改用户私密配置
     */
    @POST("user/private/setting/update")
    fun updatePrivate(@Body req: UserPrivateResp): Observable<BaseResp<String>>

    /**
     * 金币提现记录
     */
    @POST("/pay/userWithdraw/findWithdrawCoinLogPage")
    fun findWithdrawCoinLogPage(@Body body: Any): Observable<BaseResp<BaseDataResp<UserWithdrawCoinLogVo>>>


    /**
     * 提现接口
     */
    @POST("/pay/userWithdraw/applyWithdrawCoin")
    fun applyWithdrawCoin(@QueryMap map: Map<String, String>): Observable<BaseResp<String>>


    /**
     * 删除用户媒体
     */
    @POST("media/user/delete")
    fun deleteMedia(@Body body: Any): Observable<BaseResp<String>>

    /**
     * 获取充值配置
     */
    @POST("/pay/user/coinConfig/findCoinConfigList")
    fun findCoinConfigList(): Observable<BaseResp<List<MwCoinConfigVo>>>

    /**
     * 获取支付方式
     */
    @POST("/pay/pay/findPaymentTypeList")
    fun findPaymentTypeList(): Observable<BaseResp<List<PaymentTypeVo>>>


    /**
     * 发起支付
     */
    @POST("/pay/pay/startPay")
    fun startPay(@Body startPayBo: StartPayBo): Observable<BaseResp<PayInfoResp?>>

    /**
     * 获取vip套餐
     */
    @POST("/pay/userVip/findVipList")
    fun findVipList(): Observable<BaseResp<List<VipPackageBean>>>


    /**
     * 获取用户vip记录
     */
    @POST("pay/userWallet/findVipFlagAndPayLog")
    fun findVipFlagAndPayLog(@Body body: Any): Observable<BaseResp<VipFlagAndPayLogVo>>

    /**
     * 分页查询邀请奖励记录
     */
    @POST("/pay/user/rewardLog/findRewardLogPage")
    fun findRewardLogPage(@Body body: Any): Observable<BaseResp<BaseDataResp<RewardLogVoResp>>>

    /**
     *
     * 分页查询邀请奖励记录，接口用来查询受邀用户信息
     */
    @POST("/pay/user/rewardLog/findRewardLogPageByInvitedUserId")
    fun findRewardLogPageByInvitedUserId(@Body body: Any): Observable<BaseResp<BaseDataResp<RewardLogVoResp>>>

    /**
     *
     * 获取邀请用户基本信息
     */
    @POST("/pay/user/rewardLog/findInvitedUserInfo")
    fun findInvitedUserInfo(@QueryMap map: Map<String, String>): Observable<BaseResp<InvitedUserInfo?>>

    /**
     *
     * 查询邀请记录统计信息
     */
    @POST("/pay/user/rewardLog/findRewardLogStatistical")
    fun findRewardLogStatistical(@Body body: Any): Observable<BaseResp<RewardLogStatisticalVo>>

    /**
     *
     * 获取好友邀请统计信息
     */
    @POST("/user/invite/count")
    fun userInviteCount(): Observable<BaseResp<InviteRewardCntVoResp>>



}
