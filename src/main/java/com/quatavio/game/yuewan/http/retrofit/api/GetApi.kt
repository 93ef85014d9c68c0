package com.quatavio.game.yuewan.http.retrofit.api

import com.quatavio.game.yuewan.bean.RegionVo
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.ChildrenBean
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import com.quatavio.game.yuewan.http.resp.DictionaryVo
import com.quatavio.game.yuewan.http.resp.ImgCodeResp
import com.quatavio.game.yuewan.http.resp.MediaOssResp
import com.quatavio.game.yuewan.http.resp.UserPrivateResp
import com.quatavio.game.yuewan.http.resp.VersionDtoResp

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * GET 请求，参数放在 query 中（forgetPassword 除外：表单 POST）。Paths are the ones HttpGetModel
 * routes, leading "/" included.
 */
interface GetApi {

    /**
     * 发送注册验证码
     */
    @GET("api/user/fegin/sendRegisterMobileCode")
    fun sendVerificationCode(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 下级行政区域
     */
    @GET("/user/region/child")
    fun getRegionChild(@QueryMap map: Map<String, String>): Observable<BaseResp<List<ChildrenBean>>>

    /**
     * 分享设置
     */
    @GET("/user/dictionary/system/setting/share")
    fun settingShare(): Observable<BaseResp<Any>>

    /**
     * 省市区
     */
    @GET("api/system/systemRegion/getRegionCountyTree")
    fun getProvience(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 下级区域（首页筛选）
     */
    @GET("user/region/child")
    fun getRegionChilds(@QueryMap map: Map<String, String>): Observable<BaseResp<ArrayList<RegionVo>>>

    /**
     * 版本检测
     */
    @GET("/system/version/queryVersionByApp")
    fun queryVersionByApp(@QueryMap map: Map<String, String>): Observable<BaseResp<VersionDtoResp>>

    /**
     * 举报类型
     */
    @GET("api/check/reportType")
    fun getReportType(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 黑名单
     */
    @GET("api/user/settings/getBlackListByUserId")
    fun getBlackList(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 用户隐私保护
     */
    @GET("user/private/setting/get")
    fun getPrivate(): Observable<BaseResp<UserPrivateResp>>

    /**
     * 数据字典
     */
    @GET("user/dictionary/field")
    fun fieldDictionary(@QueryMap map: Map<String, String>): Observable<BaseResp<ArrayList<DictionaryResp>>>

    /**
     * 图形验证码
     */
    @GET("user/refreshImgCode")
    fun refreshImgCode(@QueryMap map: Map<String, String>): Observable<BaseResp<ImgCodeResp>>

    /**
     * oss 临时凭证
     */
    @GET("media/oss/token")
    fun getOssToken(): Observable<BaseResp<MediaOssResp>>

    /**
     * 附加字段为 true 的字典项
     */
    @GET("user/dictionary/fieldValIsTrue")
    fun getDicTrue(@QueryMap map: Map<String, String>): Observable<BaseResp<List<DictionaryVo>>>

    /**
     * 工作室下载
     */
    @GET("api/media/service/download")
    fun serviceDownload(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 每日活跃埋点
     */
    @GET("api/count/userActive/doDayPointBury")
    fun pointBury(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 区域树
     */
    @GET("user/region/tree")
    fun getRegionTree(): Observable<BaseResp<Any>>

    /**
     * 用户详情
     */
    @GET("api/user/member/detail")
    fun getUserInfo(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 修改密码
     */
    @GET("api/user/fegin/updatePassword")
    fun updatePassword(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 退出登录
     */
    @GET("api/user/fegin/loginOut")
    fun loginOut(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 忘记密码（新密码放在表单里 POST，不进 url）
     */
    @FormUrlEncoded
    @POST("api/user/fegin/forgetPassword")
    fun forgetPassword(@FieldMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 关注用户
     */
    @GET("api/user/member/focusOn")
    fun focusOnUser(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 取消关注用户
     */
    @GET("api/user/member/unFocus")
    fun unFocusUser(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 提现配置
     */
    @GET("media/shareConfig/getEnableShareConfig")
    fun getCashConfig(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 未读消息条数
     */
    @GET("message/countUnReadMsg")
    fun getUnreadMsg(@QueryMap map: Map<String, String>): Observable<BaseResp<Any>>

    /**
     * 下载文件，url 为完整地址；@Streaming 使响应体不被整体读入内存
     */
    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>
}
