/*
 * Central table of the network layer's addresses and server status codes, with no behaviour of its
 * own. BASE_URL is the only value fixed at run time, and Url.GET_OSS_TOKEN_ is built from it. The
 * Url paths are relative strings meant to be joined to that base, plus a few absolute share pages.
 * Code holds the string status values that replies are compared against.
 */
package com.quatavio.game.yuewan.constant

/**
 * Apart from BASE_URL, the members here are compile-time constants or nested objects, so reading
 * them never changes anything.
 */
object HttpConstants {
    /**
     * Read once, when HttpConstants is first initialized. The system property "yuewan.api"
     * replaces the default, and a property set after that point is not seen. The default ends in
     * "/", so a path like "user/login" appends directly.
     */
    val BASE_URL: String = System.getProperty("yuewan.api", "https://api.playhub.example/")
    /**
     * SHARE_URL is const, so each concatenation with it in Url is folded into a single literal at
     * compile time.
     */
    const val SHARE_URL = "https://share.playhub.example/#/"
    const val SQUARE_SHARE_URL = "https://share.playhub.example/#/shareDetails?momentId="
    /**
     * Works like SQUARE_SHARE_URL, but the caller appends a friend id after "friendId=".
     */
    const val USER_DETAIL_SHARE_URL = "https://share.playhub.example/#/homePage?friendId="
    /**
     * A Long with no unit stated in this file. It is unrelated to Code.TIME_OUT, which is the
     * string "-1".
     */
    const val TIME_OUT = 30L
    // 认证上传视频地址
    const val AUTH_VIDEO_URL = ""
    /**
     * A complete address of a media file on another host, not a path resolved against BASE_URL.
     */
    const val AUTH_VIDEO_PATH = "https://media.playhub.example/source/credit-sample.mp4"
    // 升级
    const val UPDATE_URL = "https://new.playhub.example/?env=2&"

    // 返货余额说明页面地址
    const val REBATE_STATEMENT_URL = "https://share.playhub.example/#/rebate"

    /**
     * Most members are const val, so they can be used where Kotlin requires compile-time
     * constants, such as annotation arguments. GET_OSS_TOKEN_ is the exception.
     */
    object Url {
        const val USER_AGREEMENT = SHARE_URL + "userAgreement"

        const val PRIVACY_AGREEMENT = SHARE_URL + "privacyAgreement"

        /**
         * The "api/user/fegin/" paths sit beside shorter "user/" paths such as LOGIN_NEW and
         * REGISTER_PHONE. These are different endpoints, so LOGIN and LOGIN_NEW cannot be swapped.
         */
        const val REGISTER = "api/user/fegin/register"
        const val LOGIN = "api/user/fegin/login"
        const val LOGIN_THREE = "api/user/fegin/userThreeLogin"
        const val REGISTER_THREE = "api/user/fegin/userThreeRegister"
        const val FORGET_PASSWORD = "api/user/fegin/forgetPassword"
        const val UPDATE_PASSWORD = "api/user/fegin/updatePassword"
        const val BIND_PHONE = "user/bindPhone"
        const val LOGIN_OUT = "api/user/fegin/loginOut"
        // 上传第三方凭证
        const val GET_OSS_TOKEN = "media/oss/token"
        /**
         * A val, not const, because BASE_URL is only known at run time. Reading it first
         * initializes Url and therefore HttpConstants, so it reflects whatever BASE_URL held at
         * that moment. The same path also appears as GET_OSS_TOKEN (no leading slash) and
         * MEDIA_OSS_TOKEN (leading slash).
         */
        val GET_OSS_TOKEN_ = HttpConstants.BASE_URL+"/media/oss/token"
        //用户设置的：隐私设置信息
        const val GET_PRIVATE = "user/private/setting/get"
        //用户设置：隐私设置-更新
        const val UPDATE_PRIVATE = "user/private/setting/update"
        //刷新图形验证码
        const val REFRESH_IMG_CODE = "user/refreshImgCode"
        // 发送短信验证码
        const val SEND_VERIFICATION_CODE = "api/user/fegin/sendRegisterMobileCode"
        const val VERIFICATION_PHONE_SMSCODE = "api/user/fegin/verificationPhoneAndSmsCode"
        const val LOGIN_NEW = "user/login"
        const val REGISTER_PHONE = "user/registerPhone"
        const val SEND_MOBILE_CODE = "user/sendMobileCode"
        const val UPDATE_PWD = "user/updatePwd"
        const val RESET_PWD = "user/resetPwd"

        //获取实时用户信息
        const val GET_INFO = "user/profile"
        //更新地址信息
        const val UPDATE_LAT_LNG = "user/update/location"
        //首页 -> 关注页面 接口
        const val INDEX_ATTENTION = "user/friend/index"                    //用户关注页，显示【推荐用户】，每页最大5个
        /**
         * Per its comment, one path serves both follow and unfollow, while GO_CANCEL_ATTENTION is
         * a separate path.
         */
        const val GO_ATTENTION = "user/friend/attention"                   //关注用户、取消关注用户
        const val GET_FRIEND_REMIND = "user/friend/remind"                 //关闭推荐用户列表：直接显示首页
        const val GO_CANCEL_ATTENTION = "user/friend/cancelAttention"
        // 个人主页信息
        const val PROFILE = "user/friend/profile"

        //DeFriend
        const val FRIEND = "user/feedback/deFriend"                //取消关注
        /**
         * The page limit of three in the comment is enforced by the server, not by anything in
         * this file.
         */
        const val FRIEND_LIST = "user/feedback/deFriendList"       //取消关注 到达上限的好友列表，每页最大3个
        const val CANCEL_FRIEND = "user/feedback/cancelDeFriend"   //删除好友 or 取消取消关注
        const val CLOSE_FRIEND_REMIND_LIST = "user/friend/closeRemindFriend"  // 闭取消关注的推荐用户列表

        /**
         * Some paths start with "/" and others do not. The strings are kept exactly as written, so
         * whatever joins them to BASE_URL receives both forms.
         */
        const val CLEAR_VIEW_FRIEND = "/media/user/clearViewFriend"
        const val FRIEND_CREATEACTION = "/user/friend/createAction"
        // 获取媒体服务器地址
        const val MEDIA_SERVICE_DOWNLOAD = "api/media/service/download"
        // 获取我的媒体资源
        const val MEDIA_URER_MY = "media/user/my"
        // 上传视频
        const val MEDIA_USER_UPLOAD = "media/user/upload"
        const val MEDIA_USER_VIEW = "/media/user/view"
        const val MEDIA_DELETE = "media/user/delete"
        const val MEDIA_USER_FRIEND = "/media/user/friend"

        const val MEDIA_OSS_TOKEN = "/media/oss/token"

        // 更新视频是否可见
        const val UPDATE_VIEW_TYPE = "/media/user/updateViewType"

        // 更新用户信息
        const val UPDATE_USER_INFO = "/user/updateUserInfo"
        //手机性别改变：更新用户信息
        const val UPDATE_USER_INFO_BY_SEX = "user/updateUserInfoBySex"

        // 检查上次观看时间
        const val CHECK_APPOINTMENT_ORDER = "pay/user/appointmentOrder/findAppointmentOrder"

        // 发起预约
        const val CREATE_APPOINTMENT_ORDER = "pay/user/appointmentOrder/createAppointmentOrder"

        // 获取红包设置（发红包）
        const val GET_FEE_SETTING = "pay/feeSetting/findFeeSetting"

        // 默认获取聊天支付
        const val CHAT_FEE = "pay/feeSetting/findFeeSetting"

        // 领取红包
        const val RECEIVE_RED = "pay/userRedEnvelope/receiveRedEnvelope"
        //获取当前红包是否领取
        const val CHECK_RED = "pay/userRedEnvelope/findRedEnvelope"
        // 创建红包
        const val CREATE_RED = "pay/userRedEnvelope/createRedEnvelope"

        // 获取钱包余额
        const val FIND_WALLET_PAGE = "pay/userWallet/findBalanceLogPage"

        /**
         * The wallet endpoints share the "pay/userWallet" segment but differ in their leading
         * slash, as with FIND_WALLET_PAGE and FIND_USER_WALLET.
         */
        const val BINDING_ALIPAY = "/pay/userWallet/bindingAlipay"

        const val APPLY_WITHDRAW_COIN = "/pay/userWithdraw/applyWithdrawCoin"

        // 查询税率等配置
        const val FIND_WITHDRAW_CONFIG = "/pay/feeSetting/findWithdrawConfig"

        // 查询提现
        const val FIND_WITHDRAW_LOGPAGE = "pay/userWithdraw/findWithdrawLogPage"

        // 申请提现 支付宝与提现
        const val APPLY_WITHDRAW = "pay/userWithdraw/applyWithdraw"

        // 查询币明细
        const val FIND_COIN_LOG_PAGE = "/pay/userWallet/findCoinLogPage"

        // 查询钱包
        const val FIND_USER_WALLET = "/pay/userWallet/findUserWallet"

        // 安全中心-设置-审核绑定接口
        const val AUDIT_COMMIT = "/user/audit/commit"

        // 点赞
        const val POST_THUMB_UP = "media/moments/thumbUp"

        // 点赞/预约/打赏列表
        const val MOMENTS_THUMB_UP_LIST = "media/moments/thumbUpList"

        // 删除动态
        const val DELETE_MOMMENTS = "media/moments/delete"

        // 清空指定类型列表
        const val CLEAR_LIKE_LIST = "media/moments/likeList/delete"

        // 查看动态播放权限
        const val ENTER_MOMENTS = "/media/moments/enter"

        // 动态分享
        const val POST_SHARE_EVENT = "media/shareConfig/shareEvent"

        // 查询打赏开通信息
        const val FIND_VIP_FLAG_LOG = "pay/userWallet/findVipFlagAndPayLog"

        //查询用户各动态解锁 是否开通操作权限
        const val FIND_OPERATE_LICENSE = "pay/userWallet/findOperateLicense"

        // 播表
        const val BROADCAST_LIST = "media/moments/v2/list"

        // 发布广播
        const val CREATE_BROADCAST = "media/moments/v2/create"

        // 查询指定订单的支付方式
        const val FIND_PAY_LOG_BY_ID = "/pay/userPayLog/findPayLogById"

        // 分页查询支付记录
        const val FIND_PAY_LOG_BY_PAGE = "pay/userPayLog/findPayLogPage"

        // 查询支付类型列表
        const val FIND_PAYMENT_TYPE_LIST = "/pay/pay/findPaymentTypeList"

        // 开通vip时调用
        const val START_PAY = "/pay/pay/startPay"

        // vip信息
        const val FIND_VIP_LIST = "/pay/userVip/findVipList"

        // 删除播表权限
        const val DEL_ENTER_LIST = "media/moments/enterList/delete"

        /**
         * DEL_ENTER_LIST is this same path with "/delete" appended.
         */
        const val BROADCAST_ENTER_LIST = "media/moments/enterList"

        // 发布动态
        const val ADD_MOMENTS = "media/moments/create"

        // 获取动态
        const val SQUARE_LIST = "media/moments/list"
        // 获取消息数量
        const val CHECK_MESSAGE_UNREAD_MSG = "message/countUnReadMsg"

        // 检查是否有消息未读数
        const val CHECK_UNREAD_MSG = "media/unreadMsg/check"

        // 获取用户信息
        const val GET_USERINFO = "api/user/member/detail"

        // 关注
        const val FOCUSON_USER = "api/user/member/focusOn"

        // 取消关注
        const val UN_FOCUSON_USER = "api/user/member/unFocus"

        //黑名单
        const val GET_BLACK_LIST = "api/user/settings/getBlackListByUserId"
        /**
         * Shares the "api/user/settings" prefix with GET_BLACK_LIST and BINE_MOBILE below.
         */
        const val PULL_BLACK = "api/user/settings/pullBlack"
        //绑定手机号
        const val BINE_MOBILE = "api/user/settings/bindMobile"
        //获取省市区
        const val GET_PROVINCE = "api/system/systemRegion/getRegionCountyTree"
        /**
         * GET_CMS and GET_CMS_CHANNEL differ only by an extra "api" segment, and GET_CMS_DETAIL
         * and GET_CHENNEL_DETAIL differ the same way. They are distinct strings.
         */
        const val GET_CMS = "api/user/cms/getChannel"
        const val GET_ATTENTION = "api/user/my/focusList"
        const val GET_COMMENT = "api/user/my/newComment"
        const val GET_UNREAD = "api/user/my/getUnread"
        const val GET_PRIASE = "api/user/my/newLike"
        const val GET_CHENNEL_DETAIL = "api/user/cms/api/getDtl"

        const val GET_CMS_DETAIL = "api/user/cms/getDtl"

        const val GET_CMS_CHANNEL = "api/user/cms/api/getChannel"
        const val GET_CASH_SHARE_CONFIG = "media/shareConfig/getEnableShareConfig"
        const val ADD_SEARCH_HISTORY = "api/search/addSearchVideoHistory"
        const val IDENTITY_VERIFICATION = "api/user/settings/identityVerificationApp"
        const val GET_VIDEO_COUNT = "api/media/uservideo/getvideocount"

        /**
         * Unlike the "media/oss/token" entries, this path names a direct upload endpoint.
         */
        const val UPLOAD_FILE = "api/system/file/uploadImage"
        const val GET_SYSTEM_MESSAGE = "api/user/my/getSysMessage"
        const val GET_COLLECTION = "api/count/messageCentre/myFavorite"
        const val GET_WATCH_RECORD = "api/count/messageCentre/playRecord"
        const val DELETE_ITEM_COLLECTION = "api/count/messageCentre/deleteMyFavorite"
        const val DELETE_WATCH_RECORD = "api/count/messageCentre/deleteplayRecord"
        const val DELETE_SEARCH_HISTORY = "api/search/deleteSearchVideoHistory"
        const val DELETE_VIDEO = "api/media/uservideo/delvideoinfo"
        const val GET_CONTENT = "api/plugin/content/getContent"

        /**
         * The "api/check" group covers the list of report types and separate report targets for
         * members and for videos.
         */
        const val GET_REPORT_TYPE = "api/check/reportType"
        const val REPORT = "api/check/report/member"
        const val VIDEO = "api/check/report/video"
        const val SHARE_CLICK = "api/count/shortVideo/clickShare"
        const val LITTLE_VIDEO_LIKE = "api/count/shortVideo/clickLike"
        /**
         * Shares the "api/count" prefix with the short-video share and like counters above.
         */
        const val POINT_BURY = "api/count/userActive/doDayPointBury"

        const val AUDIT_CODE = "/user/audit/code"

        //根据code查询当前提现记录
        const val FIND_COIN_CONFIG_LIST = "/pay/user/coinConfig/findCoinConfigList"
        //获取当前用户提现币日志
        const val FIND_WITHDRAW_COIN_LOG_PAGE = "/pay/userWithdraw/findWithdrawCoinLogPage"
        //获取行政区划列表
        const val GET_REGION_TREE = "user/region/tree"
        /**
         * GET_REGION_CHILD and REGION_CHILD differ only by the leading "/".
         */
        const val GET_REGION_CHILD = "/user/region/child"
        const val REGION_CHILD = "user/region/child"

        //字典下拉框字段
        const val FIELD_DICTIONARY = "user/dictionary/field"
        //举报类型
        const val FEED_BACK_REPORT = "user/feedback/report"
        //获取字典值是否为真
        const val DIC_FIELD_VALUE = "user/dictionary/fieldValIsTrue"

        // 首页搜索
        const val INDEX_SEARCH = "search/indexSearch/indexSearch"
        //首页搜索、用户
        const val INDEX_SEARCH_USER = "/search/indexSearch/user/keyword"


        //关注列表
        const val USER_FRIEND_ATTENTION = "/user/friend/attention/index"

        //邀请好友列表
        const val USER_INVITE_INDEX = "/user/invite/index"
        //邀请好友数量
        const val USER_INVITE_COUNT = "/user/invite/count"
        //打赏
        const val FIND_REWARD_LOG_PAGE = "/pay/user/rewardLog/findRewardLogPage"
        //好友打赏
        const val FIND_REWARD_LOG_PAGE_BY_ID = "/pay/user/rewardLog/findRewardLogPageByInvitedUserId"

        //查询指定用户打赏信息
        const val FIND_REWARD_LOG_STATISTICAL = "/pay/user/rewardLog/findRewardLogStatistical"
        //获取分享配置
        const val SETTING_SHARE = "/user/dictionary/system/setting/share"

        //获取邀请好友的好友
        const val FIND_INVITED_USER_INFO = "/pay/user/rewardLog/findInvitedUserInfo"

        //查询开关状态
        const val STEALTH_NOTIFY = "/user/stealth/notify"

        //打招呼列表
        const val MSG_SYS = "message/sys/overview"
        //打招呼列表-打招呼
        const val MSG_SYS_MOWAN = "message/sys/msg"
        //打招呼列表-关注
        const val MSG_SYS_ATTENTION = "message/sys/msgGz"
        //打招呼列表-收益
        const val MSG_SYS_INCOME = "message/sys/msgSy"

        //全部已读
        const val MSG_CLEAN = "message/sys/msg/clean"

        //查询最后一条变声房间数据（语音房）
        const val MEDIA_VOICE_CHAT_BACKGROUND = "/media/user/video"
        //查询应用版本
        const val QUERY_VERSION_BY_APP = "/system/version/queryVersionByApp"
    }

    /**
     * Status values are strings, so "404" must be compared as text, not against the integer 404.
     */
    object Code {
        const val SUCCESS = "S0000"//返回正常
        const val F0000 = "F0000" //返回异常
        const val S9000 = "S9000" //返回网络异常
        const val E0000 = "E0000"   //账号或密码错误
        const val E0001 = "E0001"   // 第三方登录失败
        const val CODE_404 = "404"
        const val CODE_500 = "500"
        /**
         * CODE_600 and NOT_LOGIN carry the same note but different values, so a check against one
         * does not match the other.
         */
        const val CODE_600 = "600"   // token过期
        const val CODE_700 = "700"   // 未认证
        const val NOT_LOGIN = "E800000"   // token过期

        /**
         * FA-prefixed codes report an action that was already done, such as a repeat like or an
         * existing follow.
         */
        const val FA208 = "FA208"   // 重复点赞
        const val FA601 = "FA601"   // 已关注
        /**
         * The string "-1", which never equals a code returned as text like "S0000". It is separate
         * from HttpConstants.TIME_OUT.
         */
        const val TIME_OUT = "-1" // 超时
    }
}
