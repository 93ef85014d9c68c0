/*
 * Keeps the signed-in user's state in key-value storage through SPUtils, using one shared instance
 * reached via cacheInstance. Most values are read from storage on every call, so they survive
 * restarts. The login response and the edited profile are stored as Gson JSON and also kept in
 * memory fields, which each read refreshes from storage. Profile getters such as name, avatar,
 * city and birthday prefer the profile saved by update() and fall back to the login response.
 * Setting userVoResp also derives the audit status, the vip flag and the user ID.
 */
package com.quatavio.game.yuewan.util

import android.text.TextUtils
import com.amap.api.services.core.LatLonPoint
import com.google.gson.Gson
import com.quatavio.game.yuewan.http.resp.LoginResp
import com.quatavio.game.yuewan.http.resp.UserInfoResp
import com.quatavio.game.yuewan.http.resp.UserLoginResp
import com.quatavio.game.yuewan.http.resp.UserVoResp

class CacheManager {

    /**
     * Holds the single instance that both cacheInstance and getCacheInstance() return.
     */
    private object CacheHolder {
        val holder = CacheManager()
    }

    companion object {
        /**
         * Without this JvmName, the property's JVM getter would be getCacheInstance and would
         * clash with the function below, which returns the same object.
         */
        @get:JvmName("cacheHolder")
        val cacheInstance = CacheHolder.holder
        fun getCacheInstance() = cacheInstance
    }

    // 调用方也以属性方式读取这些缓存值
    var sex: Int @JvmName("sex") get() = getSex()
        /**
         * Each accessor is renamed with JvmName because its default JVM name, such as getSex or
         * setSex, would clash with the explicit method it delegates to. Both forms read and write
         * the same stored key.
         */
        @JvmName("sex") set(value) = setSex(value)
    var vip: Int @JvmName("vip") get() = getVip()
        @JvmName("vip") set(value) = setVip(value)
    var token: String @JvmName("token") get() = getToken()
        @JvmName("token") set(value) = setToken(value)
    /**
     * This property is read-only, but setUserId writes the value, and the userVoResp setter calls
     * setUserId.
     */
    val userId: Int @JvmName("userId") get() = getUserId()
    val latLon: LatLonPoint? @JvmName("latLon") get() = getLatLon()
    var auditStatus: String @JvmName("auditStatus") get() = getAuditStatus()
        @JvmName("auditStatus") set(value) = setAuditStatus(value)
    val birthday: Long @JvmName("birthday") get() = getBirthday()
    var loginInfo: LoginResp? @JvmName("loginInfo") get() = getLoginInfo()
        @JvmName("loginInfo") set(value) = setLoginInfo(value)
    var payWay: Int @JvmName("payWay") get() = getPayWay()
        @JvmName("payWay") set(value) = setPayWay(value)
    val province: String @JvmName("province") get() = getProvince()
    val city: String @JvmName("city") get() = getCity()
    val county: String @JvmName("county") get() = getCounty()


    /**
     * These are memory copies of the login and edited-profile JSON. getUserInfo and getUpdateInfo
     * overwrite them whenever a non-empty stored value exists, so they only matter when storage is
     * empty.
     */
    private var loginResp: UserLoginResp? = null
    private var userInfo: UserInfoResp? = null
    private val LOGIN_USER_INFO = "login_user_info"
    private val UPDATE_USER_INFO = "update_user_info"
    private val KEY_LAT_LON = "key_lat_lon"

    private var opendId: String = ""
    private val OPEND_ID = "open_id"
    private var phone = ""
    private val BIND_MOBLIE = "bind_moblie"

    /**
     * Saves the login response in memory and as JSON; isLogin and the profile getters then see it.
     */
    fun login(loginResp: UserLoginResp) {
        this.loginResp = loginResp
        SPUtils.removeKey(LOGIN_USER_INFO)
        SPUtils.putValue(LOGIN_USER_INFO, Gson().toJson(loginResp))
    }

    /**
     * Clears the login JSON (stored and in memory), user_info, vip, the open ID, the bound mobile
     * and the edited profile. Token, userId, auditStatus, sex, login_info and the location are
     * left in storage.
     */
    fun logout() {
        loginResp = null
        SPUtils.removeKey(LOGIN_USER_INFO)
        SPUtils.removeKey("user_info")
        SPUtils.removeKey("vip")
        deleteOpenId()
        deleteBindMoblie()
        deleteUpdate()
    }

    //修改资料
    fun update(userInfo: UserInfoResp) {
        this.userInfo = userInfo
        SPUtils.removeKey(UPDATE_USER_INFO)
        SPUtils.putValue(UPDATE_USER_INFO, Gson().toJson(userInfo))
    }

    /**
     * Removes the memory field and the stored copy, also one stored but never read in this process.
     */
    fun deleteUpdate() {
        if (this.userInfo != null || SPUtils.containsKey(UPDATE_USER_INFO)) {
            this.userInfo = null
            SPUtils.removeKey(UPDATE_USER_INFO)
        }
    }

    //是否登录
    fun isLogin() = getUserInfo() != null

    /**
     * This is true once update() has stored a profile that deleteUpdate() has not cleared, and it
     * decides which source the profile getters use.
     */
    private fun isUpdateInfo() = getUpdateInfo() != null

    //获取登录用户信息
    fun getUserInfo(): UserLoginResp? {
        // An empty or missing stored string leaves the memory value in place. After logout()
        // clears both, this returns null and isLogin() is false.
        SPUtils.getString(LOGIN_USER_INFO).takeIf { !it.isNullOrEmpty() }?.apply {
            loginResp = Gson().fromJson(SPUtils.getString(LOGIN_USER_INFO), UserLoginResp::class.java)
        }
        return loginResp
    }

    //修改后用户信息
    fun getUpdateInfo(): UserInfoResp? {
        SPUtils.getString(UPDATE_USER_INFO).takeIf { !it.isNullOrEmpty() }?.apply {
            userInfo = Gson().fromJson(SPUtils.getString(UPDATE_USER_INFO), UserInfoResp::class.java)
        }
        return userInfo
    }

    fun getUserId() = SPUtils.getInt("userId")

    fun setUserId(userId: Int) = SPUtils.putValue("userId", userId)

    var lastSex: Int
        get() = SPUtils.getInt("lastSex")
        set(lastSex) = SPUtils.putValue("lastSex", lastSex)

    var userVoResp: UserVoResp?
        get() = Gson().fromJson(SPUtils.getString("user_info"), UserVoResp::class.java)
        set(userVoResp) {
            SPUtils.putValue("user_info", Gson().toJson(userVoResp))
            // Audit status "3" sets vip to 1, and any other non-empty status sets it to 0. For
            // example, status "2" stores auditStatus "2" and vip 0. A null or empty status leaves
            // both unchanged.
            if (!TextUtils.isEmpty(userVoResp?.auditStatus) && userVoResp!=null) {
                userVoResp.auditStatus?.let {
                    setAuditStatus(it)
                    setVip(if (userVoResp.auditStatus == "3") 1 else 0)
                }
            }
            // The string id is converted with toInt, so "1024" is stored as 1024. A non-numeric id
            // throws NumberFormatException.
            if (userVoResp != null && !TextUtils.isEmpty(userVoResp.id)){
                setUserId(userVoResp.id!!.toInt())
            }
        }


    var remainingNumber: Int
        get() = SPUtils.getInt("remainingNumber")
        set(remainingNumber) = SPUtils.putValue("remainingNumber", remainingNumber)

    fun getUserPhone(): String {
        val userInfo = getUserInfo()
        return userInfo?.mobile ?: ""
    }

    /**
     * Returns 0 when no profile is stored or the chosen profile has no birthday.
     */
    fun getBirthday(): Long {
        // Once an edited profile exists, it is used on its own, and a field missing from it is not
        // filled from the login response.
        return if (isUpdateInfo()) {
            getUpdateInfo()?.birthday ?: 0;
        } else {
            getUserInfo()?.birthday ?: 0
        }
    }

    /**
     * districtCn serves as the province and sdistrictCn as the city in the next method, each with
     * an empty string when absent.
     */
    fun getProvince(): String {
        return if (isUpdateInfo()) {
            getUpdateInfo()?.run {
                if (districtCn == null) "" else districtCn!!
            } ?: ""
        } else {
            getUserInfo()?.run {
                if (districtCn == null) "" else districtCn!!
            } ?: ""
        }
    }

    fun getCity(): String {
        return if (isUpdateInfo()) {
            getUpdateInfo()?.run {
                if (sdistrictCn == null) "" else sdistrictCn!!
            } ?: ""
        } else {
            getUserInfo()?.run {
                if (sdistrictCn == null) "" else sdistrictCn!!
            } ?: ""
        }
    }

    /**
     * Only the edited profile supplies a county, so without one the result is always empty.
     */
    fun getCounty(): String {
        return if (isUpdateInfo()) {
            getUpdateInfo()?.run {
                if (countyCn == null) "" else countyCn!!
            } ?: ""
        } else {
            ""
        }
    }

    fun getNick_name(): String {
        return if (isUpdateInfo()) {
            getUpdateInfo()?.run {
                if (nickName == null) "" else nickName!!
            } ?: ""
        } else {
            getUserInfo()?.run {
                if (nickName == null) "" else nickName!!
            } ?: ""
        }
    }

    fun getUserImage(): String {
        return if (isUpdateInfo()) {
            getUpdateInfo()?.run {
                if (avatars == null) "" else avatars!!
            } ?: ""
        } else {
            getUserInfo()?.run {
                if (avatars == null) "" else avatars!!
            } ?: ""
        }
    }

    fun setOpenId(id: String) {
        this.opendId = id
        SPUtils.putValue(this.OPEND_ID, id)
    }

    fun getOpenId(): String {
        // Reads storage rather than the memory field, and returns an empty string when the key was
        // never set.
        return if (SPUtils.containsKey(OPEND_ID)) SPUtils.getString(OPEND_ID) else ""
    }

    fun deleteOpenId() {
        if (SPUtils.containsKey(OPEND_ID)) {
            opendId = ""
            SPUtils.removeKey(OPEND_ID)
        }
    }

    fun setBindMoblie(phone: String) {
        this.phone = phone
        SPUtils.putValue(this.BIND_MOBLIE, phone)
    }

    fun getBindMoblie():String {
        return if (SPUtils.containsKey(BIND_MOBLIE)) SPUtils.getString(BIND_MOBLIE) else ""
    }

    fun deleteBindMoblie() {
        if (SPUtils.containsKey(BIND_MOBLIE)) {
            phone = ""
            SPUtils.removeKey(BIND_MOBLIE)
        }
    }

    fun getLoginInfo(): LoginResp? {
        // Parsed from storage on each call, so a value written by setLoginInfo is seen at once.
        // setLoginInfo(null) stores the JSON text null.
        return Gson().fromJson(SPUtils.getString("login_info"),LoginResp::class.java)

    }

    fun setLoginInfo(loginResp: LoginResp?) {
        SPUtils.putValue("login_info", Gson().toJson(loginResp))
    }

    fun putLatLon(latLonPoint: LatLonPoint){
        SPUtils.putValue(KEY_LAT_LON, Gson().toJson(latLonPoint))
    }

    fun getLatLon():LatLonPoint? {
        // Returns null until putLatLon stores a point, and again after removeLocationCache().
        if (SPUtils.containsKey(KEY_LAT_LON)) {
           return Gson().fromJson<LatLonPoint>(SPUtils.getString(KEY_LAT_LON), LatLonPoint::class.java)
        } else {
            return null
        }
    }

    fun getPayWay(): Int {
        return SPUtils.getInt("pay_way")
    }

    fun setPayWay(payWay: Int) {
        SPUtils.putValue("pay_way", payWay)
    }

    var replenishInfo: Boolean
        get() = SPUtils.getBoolean("replenishInfo", false)
        set(replenishInfo) = SPUtils.putValue("replenishInfo", replenishInfo)

    fun setAuditStatus(status:String) {
        SPUtils.putValue("auditStatus", status)
    }

    /**
     * Audit status is a string, and CacheUtils and the userVoResp setter compare it with "2" and
     * "3".
     */
    fun getAuditStatus():String {
        return SPUtils.getString("auditStatus")
    }

    fun getToken(): String {
        return SPUtils.getString("token")
    }

    fun setToken(token: String) {
        SPUtils.putValue("token", token)
    }

    fun getSex(): Int {
        return SPUtils.getInt("sex")
    }

    fun setSex(sex: Int) {
        SPUtils.putValue("sex", sex)
    }

    /**
     * vip is 0 or 1 when derived from the audit status, but setVip stores any value it is given.
     */
    fun getVip(): Int {
        return SPUtils.getInt("vip")
    }

    fun setVip(vip: Int) {
        return SPUtils.putValue("vip", vip)
    }

    fun getSendCount(): Int {
        return SPUtils.getInt("send_count")
    }

    fun setSendCount(sendCount: Int) {
        return SPUtils.putValue("send_count", sendCount)
    }

    /**
     * Defaults to true when never set, unlike replenishInfo, which defaults to false.
     */
    fun getSharePermissionStatus(): Boolean {
        return SPUtils.getBoolean("share_permission_status", true)
    }

    fun setSharePermissionStatus(status: Boolean) {
        return SPUtils.putValue("share_permission_status", status)
    }

    fun getEmUserName(): String {
        return SPUtils.getString("em_user_name")
    }

    fun setEmUserName(emUserName: String) {
        SPUtils.putValue("em_user_name", emUserName)
    }

    fun getChatFee(): String {
        return SPUtils.getString("chat_fee")
    }

    fun setChatFee(chatFee: String) {
        SPUtils.putValue("chat_fee", chatFee)
    }

    fun removeLocationCache() {
        SPUtils.removeKey(KEY_LAT_LON)
    }
}
