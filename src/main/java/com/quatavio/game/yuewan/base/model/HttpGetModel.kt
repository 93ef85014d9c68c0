/*
 * Sends GET requests by matching the URL string exactly against a fixed set of routes, each tied
 * to its own Retrofit API method. The resulting call goes to HttpUtils.http together with the url,
 * a caller-chosen reqCode and this model as the callback. Every doGet overload ends in the
 * three-argument version, which fills in an empty map and reqCode 0 when the caller leaves them
 * out. Results come back through onResponse and onFailure, which pass them to the shared HttpUtils
 * handlers along with the listener given at construction.
 */
package com.quatavio.game.yuewan.base.model

import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.http.HttpUtils
import com.quatavio.game.yuewan.http.retrofit.RetrofitManager

/**
 *  @Describe:  通用GET请求类，按url分发请求，并统一处理response和failure的回调
 */
class HttpGetModel(private val listener: HttpModelListener) : IHttp.IHttpGetModel {
    /**
     * Adds the constructor's listener, so the shared HttpUtils handler can report the result to it
     * with the original url and reqCode.
     */
    override fun onResponse(url: String, any: Any, reqCode: Int) {
        HttpUtils.handleResponse(url, any, reqCode, listener)
    }

    /**
     * Failure counterpart of onResponse: the error code and message arrive as strings and are
     * passed on unchanged with the url and reqCode.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        HttpUtils.handleFailure(url, errorCode, errorMsg, reqCode, listener)
    }

    /**
     * Same as doGet(url, any, reqCode) with an empty map for any and reqCode = 0.
     */
    override fun doGet(url: String) {
        // The empty map lets the branches that cast any to Map<String, String> succeed when the
        // caller supplies no parameters.
        doGet(url, emptyMap<String, String>())
    }

    /**
     * Defaults reqCode to 0. Unlike doGet(url), any is passed on as given, so a null here reaches
     * the casting branches unchanged.
     */
    override fun doGet(url: String, any: Any?) {
        doGet(url, any, 0)
    }

    /**
     * Matching uses the exact string, so "/user/region/child" and "user/region/child" are separate
     * routes that call getRegionChild and getRegionChilds. A url with no branch falls through the
     * when, which has no else, and nothing is sent.
     */
    override fun doGet(url: String, any: Any?, reqCode: Int) {
        // getApi is read from RetrofitManager on each call rather than kept in a field.
        val getApi = RetrofitManager.retrofitInstance.getApi
        // Branches that take parameters cast any to Map<String, String>. A null or non-map value
        // makes the cast throw before any request is sent, and the map's generic types are not
        // checked at runtime. The settingShare, getPrivate, getOssToken and getRegionTree branches
        // ignore any, and getRegionCountyTree always sends an empty map.
        when (url) {
            "api/user/fegin/sendRegisterMobileCode" -> HttpUtils.http(
                "api/user/fegin/sendRegisterMobileCode", getApi.sendVerificationCode(any as Map<String, String>), reqCode, this)
            "/user/region/child" -> HttpUtils.http(
                "/user/region/child", getApi.getRegionChild(any as Map<String, String>), reqCode, this)
            "/user/dictionary/system/setting/share" -> HttpUtils.http(
                "/user/dictionary/system/setting/share", getApi.settingShare(), reqCode, this)
            "api/system/systemRegion/getRegionCountyTree" -> HttpUtils.http(
                "api/system/systemRegion/getRegionCountyTree", getApi.getProvience(emptyMap()), reqCode, this)
            "user/region/child" -> HttpUtils.http(
                "user/region/child", getApi.getRegionChilds(any as Map<String, String>), reqCode, this)
            "/system/version/queryVersionByApp" -> HttpUtils.http(
                "/system/version/queryVersionByApp", getApi.queryVersionByApp(any as Map<String, String>), reqCode, this)
            "api/check/reportType" -> HttpUtils.http(
                "api/check/reportType", getApi.getReportType(any as Map<String, String>), reqCode, this)
            "api/user/settings/getBlackListByUserId" -> HttpUtils.http(
                "api/user/settings/getBlackListByUserId", getApi.getBlackList(any as Map<String, String>), reqCode, this)
            "user/private/setting/get" -> HttpUtils.http(
                "user/private/setting/get", getApi.getPrivate(), reqCode, this)//用户隐私保护
            "user/dictionary/field" -> HttpUtils.http(
                "user/dictionary/field", getApi.fieldDictionary(any as Map<String, String>), reqCode, this)//数据字典(常用)
            "user/refreshImgCode" -> HttpUtils.http(
                "user/refreshImgCode", getApi.refreshImgCode(any as Map<String, String>), reqCode, this)//图形验证码
            "media/oss/token" -> HttpUtils.http(
                "media/oss/token", getApi.getOssToken(), reqCode, this)//获取oss的token
            "user/dictionary/fieldValIsTrue" -> HttpUtils.http(
                "user/dictionary/fieldValIsTrue", getApi.getDicTrue(any as Map<String, String>), reqCode, this)//获取附加字段是否为true
            "api/media/service/download" -> HttpUtils.http(
                "api/media/service/download", getApi.serviceDownload(any as Map<String, String>), reqCode, this)//工作室下载
            "api/count/userActive/doDayPointBury" -> HttpUtils.http(
                "api/count/userActive/doDayPointBury", getApi.pointBury(any as Map<String, String>), reqCode, this)//每日活跃埋点
            "user/region/tree" -> HttpUtils.http(
                "user/region/tree", getApi.getRegionTree(), reqCode, this)//区域选择
            "api/user/member/detail" -> HttpUtils.http(
                "api/user/member/detail", getApi.getUserInfo(any as Map<String, String>), reqCode, this)//用户详情
            "api/user/fegin/updatePassword" -> HttpUtils.http(
                "api/user/fegin/updatePassword", getApi.updatePassword(any as Map<String, String>), reqCode, this)//修改密码
            "api/user/fegin/loginOut" -> HttpUtils.http(
                "api/user/fegin/loginOut", getApi.loginOut(any as Map<String, String>), reqCode, this)//退出登陆
            "api/user/fegin/forgetPassword" -> HttpUtils.http(
                "api/user/fegin/forgetPassword", getApi.forgetPassword(any as Map<String, String>), reqCode, this)//忘记密码（表单 POST）
            "api/user/member/focusOn" -> HttpUtils.http(
                "api/user/member/focusOn", getApi.focusOnUser(any as Map<String, String>), reqCode, this)//关注用户
            "api/user/member/unFocus" -> HttpUtils.http(
                "api/user/member/unFocus", getApi.unFocusUser(any as Map<String, String>), reqCode, this)//取消关注用户
            "media/shareConfig/getEnableShareConfig" -> HttpUtils.http(
                "media/shareConfig/getEnableShareConfig", getApi.getCashConfig(any as Map<String, String>), reqCode, this)//获取提现配置
            "message/countUnReadMsg" -> HttpUtils.http(
                "message/countUnReadMsg", getApi.getUnreadMsg(any as Map<String, String>), reqCode, this)//获取未读消息条数
        }
    }
}
