/*
 * Sends POST requests by matching an endpoint path string to a method on the Retrofit post API,
 * casting the untyped payload to the type that method takes. Each Retrofit call is handed to
 * HttpUtils.http with the same path, the caller's request code and this model as the callback.
 * Replies come back through onResponse and onFailure, which pass them to HttpUtils together with
 * the listener given at construction. The request code travels unchanged from doPost to the
 * listener, so one listener can tell apart several requests sent to the same path.
 */
package com.quatavio.game.yuewan.base.model

import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.http.HttpUtils
import com.quatavio.game.yuewan.http.req.AudaiCommintReq
import com.quatavio.game.yuewan.http.req.ReportReq
import com.quatavio.game.yuewan.http.req.UserInfoReq
import com.quatavio.game.yuewan.http.req.UserLoginReq
import com.quatavio.game.yuewan.http.req.UserMediaReq
import com.quatavio.game.yuewan.http.req.UserRegisterReq
import com.quatavio.game.yuewan.http.resp.UserPrivateResp
import com.quatavio.game.yuewan.http.retrofit.RetrofitManager
import com.quatavio.game.yuewan.wxapi.WXReigsterReq

import java.text.ParseException

import okhttp3.MultipartBody

import org.json.JSONException

/**
 * Holds one HttpModelListener for its whole life, and every reply to any request sent through this
 * instance reaches that listener. Callers pick the endpoint by path string and do not name
 * Retrofit methods themselves.
 */
class HttpPostModel(private var listener: HttpModelListener) : IHttp.IHttpPostModel {
    /**
     * Called back for a reply to a request started in doPost. It gets the same path and request
     * code that were sent, and passes the decoded result object to HttpUtils, which delivers it to
     * the listener. Parsing errors from HttpUtils propagate to whoever invoked this callback.
     */
    @Throws(ParseException::class, JSONException::class)
    override fun onResponse(
        url: String,
        any: Any,
        reqCode: Int
    ) {
        HttpUtils.handleResponse(url, any, reqCode, listener)
    }

    /**
     * Failure counterpart of onResponse. It forwards the server or transport error code and
     * message, along with the original path and request code, to HttpUtils for delivery to the
     * listener.
     */
    @Throws(JSONException::class)
    override fun onFailure(
        url: String,
        errorCode: String,
        errorMsg: String,
        reqCode: Int
    ) {
        HttpUtils.handleFailure(url, errorCode, errorMsg, reqCode, listener)
    }
    /**
     * Convenience overload for callers that send one request at a time. It uses request code 0, so
     * replies from this form can't be told apart by code.
     */
    override fun doPost(url: String, any: Any?) {
        doPost(url, any, 0)
    }

    /**
     * Payload rules depend on the branch. Branches with "as" throw a ClassCastException on the
     * wrong type, and also throw on null because every target type is non-null. Branches with "!!"
     * throw a NullPointerException on null but accept any object. A path with no matching branch
     * does nothing: no request is made and the listener gets no callback.
     */
    override fun doPost(url: String, any: Any?, reqCode: Int) {
        // Fetched from the shared Retrofit manager on each call, so every request uses whatever
        // instance the manager holds at that moment.
        val postApi = RetrofitManager.retrofitInstance.postApi
        // Paths must match exactly, including any leading slash. For example,
        // "/user/updateUserInfo" matches, but "user/updateUserInfo" falls through to no branch.
        when (url) {
            "api/user/fegin/register" -> {
                // The same literal path is passed on to HttpUtils, and it is the url the listener
                // later sees in its reply.
                HttpUtils.http("api/user/fegin/register", postApi.register(any as UserRegisterReq), reqCode, this)
            }
            "user/updatePwd" -> {
                // This branch only checks for null. The payload goes to the API method as it is,
                // so its shape is up to that method's declared parameter.
                HttpUtils.http("user/updatePwd", postApi.updatePwd(any!!), reqCode, this)
            }

            "user/resetPwd" -> {
                HttpUtils.http("user/resetPwd", postApi.resetPwd(any!!), reqCode, this)
            }
            "api/user/fegin/login" -> {
                HttpUtils.http("api/user/fegin/login", postApi.login(any as UserLoginReq), reqCode, this)
            }
            "api/user/fegin/userThreeRegister" -> {
                HttpUtils.http("api/user/fegin/userThreeRegister", postApi.registerThree(any as WXReigsterReq), reqCode, this)
            }
            "api/user/fegin/userThreeLogin" -> {
                HttpUtils.http("api/user/fegin/userThreeLogin", postApi.loginThree(any as UserLoginReq), reqCode, this)
            }
            "api/system/file/uploadImage" -> {
                // The payload must already be a built multipart part. The caller is responsible
                // for wrapping the image file before calling doPost.
                HttpUtils.http("api/system/file/uploadImage", postApi.uploadFile(any as MultipartBody.Part), reqCode, this)
            }
            "/user/updateUserInfo" -> {
                HttpUtils.http("/user/updateUserInfo", postApi.updateUserInfo(any as UserInfoReq), reqCode, this)
            }
            "api/search/addSearchVideoHistory" -> {
                // Casts to Map<String, String> are only checked as Map at runtime, because generic
                // types are erased. A map holding other value types passes this cast and fails
                // later, if at all.
                HttpUtils.http("api/search/addSearchVideoHistory", postApi.addSearchHistory(any as Map<String, String>), reqCode, this)
            }
            "api/search/deleteSearchVideoHistory" -> {
                HttpUtils.http("api/search/deleteSearchVideoHistory", postApi.deleteSearchHistory(any as Map<String, String>), reqCode, this)
            }
            "api/plugin/content/getContent" -> {
                HttpUtils.http("api/plugin/content/getContent", postApi.getContent(any as Map<String, String>), reqCode, this)
            }
            "/user/friend/attention/index" -> {
                HttpUtils.http("/user/friend/attention/index", postApi.getIndexAttentionMe(any!!), reqCode, this)
            }
            "/user/invite/index" -> {
                HttpUtils.http("/user/invite/index", postApi.getIndexInviteFriends(any!!), reqCode, this)
            }
            "user/friend/index" -> {
                HttpUtils.http("user/friend/index", postApi.getIndexAttention(any!!), reqCode, this)
            }
            "search/indexSearch/indexSearch" -> {
                HttpUtils.http("search/indexSearch/indexSearch", postApi.getIndexSearch(any!!), reqCode, this)
            }
            "/search/indexSearch/user/keyword" -> {
                HttpUtils.http("/search/indexSearch/user/keyword", postApi.getIndexSearchUser(any!!), reqCode, this)
            }
            "/pay/pay/findPaymentTypeList" -> {
                // Takes no payload, so "any" may be null here. The same holds for the VIP list,
                // coin config list, clear-view-friend and invite count branches.
                HttpUtils.http("/pay/pay/findPaymentTypeList",postApi.findPaymentTypeList(), reqCode, this)
            }
            "/pay/pay/startPay" -> {
                // Needs a StartPayBo, unlike the neighbouring pay endpoints, which take maps or
                // unchecked objects.
                HttpUtils.http("/pay/pay/startPay",postApi.startPay(any as StartPayBo), reqCode, this)
            }
            "api/check/report/member" -> {
                // The member and video report endpoints both take a ReportReq. They differ only in
                // the API method and path used.
                HttpUtils.http("api/check/report/member",postApi.report(any as ReportReq), reqCode, this)
            }
            "api/check/report/video" -> {
                HttpUtils.http("api/check/report/video",postApi.video(any as ReportReq), reqCode, this)
            }
            "user/updateUserInfoBySex" -> {
                HttpUtils.http("user/updateUserInfoBySex",postApi.updateUserInfoBySex(any!!), reqCode, this)
            }
            "user/bindPhone" -> {
                HttpUtils.http("user/bindPhone",postApi.bindPhone(any!!), reqCode, this)
            }
            "/user/audit/code" -> {
                HttpUtils.http("/user/audit/code",postApi.auditCode(any!!), reqCode, this)
            }
            "/user/audit/commit" -> {
                // The audit code step above takes any non-null object, while this commit step
                // needs an AudaiCommintReq.
                HttpUtils.http("/user/audit/commit",postApi.auditCommit(any as AudaiCommintReq), reqCode, this)
            }
            "user/login" -> {
                HttpUtils.http("user/login",postApi.loginNew(any!!), reqCode, this)
            }
            "user/registerPhone" -> {
                HttpUtils.http("user/registerPhone",postApi.registerPhone(any!!), reqCode, this)
            }
            "message/sys/msgGz" -> {
                HttpUtils.http("message/sys/msgGz",postApi.msgSysAttention(any!!), reqCode, this)
            }
            "user/feedback/cancelDeFriend" -> {
                // Expects string-to-string form fields. The cast doesn't check the entries
                // themselves.
                HttpUtils.http("user/feedback/cancelDeFriend",postApi.cancelFriend(any as Map<String, String>), reqCode, this)
            }
            "user/feedback/report" -> {
                HttpUtils.http("user/feedback/report",postApi.postFeedBackReport(any!!), reqCode, this)
            }
            "user/feedback/deFriendList" -> {
                HttpUtils.http("user/feedback/deFriendList",postApi.friendList(any as Map<String, String>), reqCode, this)
            }

            "/pay/userWallet/findUserWallet" -> {
                HttpUtils.http("/pay/userWallet/findUserWallet",postApi.userWallet(any!!), reqCode, this)
            }

            "/pay/userVip/findVipList" -> {
                HttpUtils.http("/pay/userVip/findVipList",postApi.findVipList(), reqCode, this)
            }

            "pay/userPayLog/findPayLogPage" -> {
                HttpUtils.http("pay/userPayLog/findPayLogPage",postApi.findPayLogByPage(any!!), reqCode, this)
            }
            "pay/userWallet/findBalanceLogPage" -> {
                HttpUtils.http("pay/userWallet/findBalanceLogPage",postApi.findWalletPage(any!!), reqCode, this)
            }
            "pay/userRedEnvelope/createRedEnvelope" -> {
                HttpUtils.http("pay/userRedEnvelope/createRedEnvelope",postApi.createRed(any!!), reqCode, this)
            }
            "pay/user/appointmentOrder/createAppointmentOrder" -> {
                HttpUtils.http("pay/user/appointmentOrder/createAppointmentOrder",postApi.createAppointmentOrder(any!!), reqCode, this)
            }
            "/pay/userPayLog/findPayLogById" -> {
                HttpUtils.http("/pay/userPayLog/findPayLogById",postApi.findPayLogById(any as Map<String, String>), reqCode, this)
            }
            "/pay/feeSetting/findWithdrawConfig" -> {
                HttpUtils.http("/pay/feeSetting/findWithdrawConfig",postApi.findWithdrawConfig(any!!), reqCode, this)
            }
            "pay/userWithdraw/applyWithdraw" -> {
                HttpUtils.http("pay/userWithdraw/applyWithdraw",postApi.applyWithdraw(any as Map<String, String>), reqCode, this)
            }
            "/pay/userWallet/findCoinLogPage" -> {
                HttpUtils.http("/pay/userWallet/findCoinLogPage",postApi.findCoinLogPage(any!!), reqCode, this)
            }
            "/pay/userWallet/bindingAlipay" -> {
                HttpUtils.http("/pay/userWallet/bindingAlipay",postApi.bindingAlipay(any!!), reqCode, this)
            }
            "pay/userWallet/findOperateLicense" -> {
                HttpUtils.http("pay/userWallet/findOperateLicense",postApi.findOperateLicenseBo(any!!), reqCode, this)
            }
            "pay/userWithdraw/findWithdrawLogPage" -> {
                HttpUtils.http("pay/userWithdraw/findWithdrawLogPage",postApi.findWithDrawLog(any!!), reqCode, this)
            }
            "/pay/user/coinConfig/findCoinConfigList" -> {
                HttpUtils.http("/pay/user/coinConfig/findCoinConfigList",postApi.findCoinConfigList(), reqCode, this)
            }
            "/pay/userWithdraw/applyWithdrawCoin" -> {
                HttpUtils.http("/pay/userWithdraw/applyWithdrawCoin",postApi.applyWithdrawCoin(any as Map<String, String>), reqCode, this)
            }
            "/pay/userWithdraw/findWithdrawCoinLogPage" -> {
                HttpUtils.http("/pay/userWithdraw/findWithdrawCoinLogPage",postApi.findWithdrawCoinLogPage(any!!), reqCode, this)
            }
            "pay/userWallet/findVipFlagAndPayLog" -> {
                HttpUtils.http("pay/userWallet/findVipFlagAndPayLog",postApi.findVipFlagAndPayLog(any!!), reqCode, this)
            }

            "/user/stealth/notify" -> {
                HttpUtils.http("/user/stealth/notify",postApi.stealthNotify(any as Map<String, String>), reqCode, this)
            }

            "media/user/upload" -> {
                // Takes a list, which is the only collection payload besides the maps. The element
                // type UserMediaReq is erased at runtime, so only List is checked.
                HttpUtils.http("media/user/upload",postApi.mediaUserUpload(any as List<UserMediaReq>), reqCode, this)
            }

            "/media/user/view" -> {
                HttpUtils.http("/media/user/view",postApi.mediaUserView(any as Map<String, String>), reqCode, this)
            }
            "/media/user/clearViewFriend" -> {
                // Sends no body and ignores "any". Passing a payload here has no effect.
                HttpUtils.http("/media/user/clearViewFriend",postApi.clearViewFriend(), reqCode, this)
            }
            "media/user/my" -> {
                HttpUtils.http("media/user/my",postApi.mediaUser(any!!), reqCode, this)
            }
            "media/user/delete" -> {
                HttpUtils.http("media/user/delete",postApi.deleteMedia(any!!), reqCode, this)
            }
            "/media/user/updateViewType" -> {
                HttpUtils.http("/media/user/updateViewType",postApi.updateViewType(any!!), reqCode, this)
            }
            "/media/user/friend" -> {
                HttpUtils.http("/media/user/friend",postApi.mediaUserFriend(any!!), reqCode, this)
            }


            "media/moments/v2/create" -> {
                // The v2 create and list endpoints are separate branches from the
                // "media/moments/create" and "media/moments/list" branches below. Choosing one
                // path or the other picks a different API method.
                HttpUtils.http("media/moments/v2/create",postApi.createBroadcast(any!!), reqCode, this)
            }

            "media/moments/v2/list" -> {
                HttpUtils.http("media/moments/v2/list",postApi.getBroadList(any!!), reqCode, this)
            }

            "/media/moments/enter" -> {
                HttpUtils.http("/media/moments/enter",postApi.enterMoments(any!!), reqCode, this)
            }

            "media/moments/enterList" -> {
               // Split across two lines, but it works the same as the single-line branches: the
               // same path literal, the same request code, and this model as the callback.
               HttpUtils.http("media/moments/enterList",
                   postApi.getBroadcastEnterList(any!!), reqCode, this)
            }
            "user/private/setting/update" -> {
                // Sends a UserPrivateResp, a response type, as the request body, so callers pass
                // back an edited copy of the settings object they received.
                HttpUtils.http("user/private/setting/update",
                    postApi.updatePrivate(any as UserPrivateResp), reqCode, this)
            }
            "media/moments/thumbUpList" -> {
                HttpUtils.http("media/moments/thumbUpList",
                    postApi.getMomentThumbList(any!!), reqCode, this)
            }
             "media/moments/list" -> {
                HttpUtils.http("media/moments/list",postApi.postMoments(any!!), reqCode, this)
            }
            "media/moments/create" -> {
                HttpUtils.http("media/moments/create",postApi.pubMoments(any!!), reqCode, this)
            }
            "/user/friend/createAction" -> {
                HttpUtils.http("/user/friend/createAction",postApi.friendCreateAction(any!!), reqCode, this)
            }
            "/pay/user/rewardLog/findRewardLogStatistical" -> {
                HttpUtils.http("/pay/user/rewardLog/findRewardLogStatistical",postApi.findRewardLogStatistical(any!!), reqCode, this)
            }
            "/pay/user/rewardLog/findInvitedUserInfo" -> {
                // One of the few reward-log branches that casts to a map. The statistical and
                // paged variants accept any non-null object.
                HttpUtils.http("/pay/user/rewardLog/findInvitedUserInfo",postApi.findInvitedUserInfo(any as Map<String, String>), reqCode, this)
            }
            "/pay/user/rewardLog/findRewardLogPageByInvitedUserId" -> {
                HttpUtils.http("/pay/user/rewardLog/findRewardLogPageByInvitedUserId",postApi.findRewardLogPageByInvitedUserId(any!!), reqCode, this)
            }
            "/pay/user/rewardLog/findRewardLogPage" -> {
                HttpUtils.http("/pay/user/rewardLog/findRewardLogPage",postApi.findRewardLogPage(any!!), reqCode, this)
            }
            "/user/invite/count" -> {
                // Takes no payload, and it is the last branch. Anything not listed above is
                // silently ignored.
                HttpUtils.http("/user/invite/count",postApi.userInviteCount(), reqCode, this)
            }
        }
    }
}
