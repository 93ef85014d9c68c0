/*
 * Base activity that sends HTTP requests through an HttpPresenter and turns the results into
 * loading, toast and empty-view feedback. Each onGet, onForm, onPost or onPut call first shows the
 * loading dialog and then hands off to the presenter, which reports back through onSuccess or
 * onError; both hide the dialog. The presenter exists only between onCreate and onDestroy. The
 * activity also holds the login checks and the paid or free route into PubBroadcastActivity, which
 * read user state from CacheManager.
 */
package com.quatavio.game.yuewan.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.listener.HttpListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.base.presenter.HttpPresenter
import com.quatavio.game.yuewan.module.broadcast.PubBroadcastActivity
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.widget.dialog.CustomDialog
import com.quatavio.game.yuewan.widget.dialog.DialogFactory

open class HttpActivity : BaseActivity() ,HttpListener, IHttp.IHttpView{

    @get:JvmName("mContext")
    public var mContext: Context ?= null
    fun getMContext() = mContext
    private var httpPresenter: IHttp.IHttpPresenter ?= null
    var isShowLoading :Boolean = true
    /**
     * Counts shown loadings. It goes up only while isShowLoading is true and is floored at zero
     * when it goes down.
     */
    private var reqCount: Int = 0

    private var progressDialog: CustomDialog ?= null

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        onRefresh()
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        dismissLoading()
        hideEmptyView()
    }

    /**
     * Handles codes in a fixed order. E800000 clears the cached login and opens
     * PasswordLoginActivity without a toast. E0000 and unknown codes show the server's errorMsg.
     * The other listed codes show a fixed message.
     */
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        dismissLoading()
        when(errorCode){
            "E800000" -> {
                CacheManager.getCacheInstance().logout()
                startActivity(Intent(this, PasswordLoginActivity::class.java))
            }
            "-1" -> {
                showToast("网络异常")
            }
            "404" -> {
                showToast("网络异常")
            }
            "500" -> {
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "600" -> {
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "700" -> {
                showToast("接口返回的数据结构和约定的不一致")
            }
            "E0000" -> {
                showToast(errorMsg)
            }
            "E0001" -> {
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "F0000" -> {
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            else -> {
                showToast(errorMsg)
            }
        }
    }

    /**
     * Returns true and shows the default empty view when the payload is null. This lets a subclass
     * bail out of onSuccess early.
     */
    fun isEmptyView(any: Any?): Boolean {
        return if(any == null){
            showEmptyView()
            true
        }else{
            false
        }
    }

    /**
     * Maps the same codes as onError onto an empty view with an icon. E0000 gets the generic
     * server message here rather than errorMsg. E800000 and unknown codes leave the view
     * unchanged.
     */
    fun handleErrorView(errorCode: String){
        when (errorCode) {
            "-1" -> {
                showEmptyView("网络异常", R.drawable.yc_icon)
            }
            "404" -> {
                showEmptyView("网络异常", R.drawable.yc_icon)
            }
            "500" -> {
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~", R.drawable.yc_icon)
            }
            "600" -> {
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~", R.drawable.yc_icon)
            }
            "700" -> {
                showEmptyView("接口返回的数据结构和约定不一致", R.drawable.yc_icon)
            }
            "E0000" -> {
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~", R.drawable.yc_icon)
            }
            "E0001" -> {
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~", R.drawable.yc_icon)
            }
            "F0000" -> {
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~", R.drawable.yc_icon)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored as the application context, not the activity, so it outlives this screen.
        mContext = applicationContext

        // Must be created before any request. Until then, and after onDestroy, the presenter calls
        // are skipped by the safe-call.
        httpPresenter = HttpPresenter(this)
    }

    fun onshareSucess(type: Int){
        postShareCount(type)
    }

    fun postShareCount(type: Int) {
        // The share type is sent as a string form field. For example, type 3 is sent as {"type":
        // "3"}.
        onForm("media/shareConfig/shareEvent", mapOf("type" to type.toString()))
    }

    override fun onDestroy() {
        super.onDestroy()

        httpPresenter?.onDestroy()
        // Nulled after release so later requests do not reach a destroyed presenter.
        httpPresenter = null
    }

    fun showLoading() {
        if(isShowLoading){
            reqCount++
            if(progressDialog == null) {
                // Created lazily once and reused, so repeated calls show the same dialog.
                progressDialog = CustomDialog(this, R.style.CustomDialog)
            }
            progressDialog?.show()
        }
    }

    fun dismissLoading() {
        // For example, two loadings give a count of 2. Three dismissals give 1, 0 and then -1,
        // which is reset to 0. The dialog is dismissed on every call, whatever the count.
        reqCount --
        if(reqCount <= 0){
            reqCount = 0
        }
        progressDialog?.dismiss()
    }

    //false 未登录
    fun isLogin(): Boolean{
        return CacheManager.getCacheInstance().isLogin()
    }

    fun isNotLogin(): Boolean{
        return !isLogin()
    }

    //true 已经登录
    fun checkLogin(): Boolean{
        if(isLogin()){
            return true
        }
        // Opens the login screen as a side effect. Callers should stop their action when this
        // returns false.
        startActivity(Intent(this, PasswordLoginActivity::class.java))
        return false
    }

    //跳转发布页面
    fun goPubBroadcast() {
        // A sex value of 2 takes the female path. Any other value, including unset, takes the male
        // path.
        if(CacheManager.getCacheInstance().getSex() == 2){//女用户------------------
            onFemaleSendActivation()
        }else {//男用户-------------------------------------------------
            onMaleSendActivation()
        }
    }

    fun onFemaleSendActivation() {
        // Status "1" needs a paid confirmation first. "2" and "3" open the page directly, without
        // the fee extra. "4" only shows a toast. Any other status does nothing.
        when (CacheManager.getCacheInstance().getAuditStatus()) {
            "1" ->
            {
                val fee = CacheManager.getCacheInstance().userVoResp?.broadcastFee
                // With no fee cached, nothing happens and no message is shown.
                if (fee != null) {
                    val dialog = DialogFactory.getFeeSettingDialog_(
                            this,
                            getString(R.string.str_pub),
                            String.format(
                                    getString(R.string.pay_check_2),
                                    getString(R.string.str_pub),
                                    fee
                            )
                    ) {
                        // Runs only when the dialog is confirmed. The fee travels as "key_data"
                        // and the result comes back under request code 10005.
                        var intent: Intent = Intent(this, PubBroadcastActivity::class.java)
                        intent.putExtra("key_data", fee)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivityForResult(intent, 10005)
                    }
                    // A failure in show() is printed and swallowed, so the user sees no dialog.
                    try {
                        dialog.show()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
            "2", "3" -> {
                var intent: Intent = Intent(this, PubBroadcastActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivityForResult(intent, 10005)
            }
            "4" -> showToast(R.string.toast_member_permission_pub_square)
        }
    }

    fun onMaleSendActivation() {
        //男用户   -----------------------------------------------------------------------
        if (CacheManager.getCacheInstance().getVip() != 1) {
            val fee = CacheManager.getCacheInstance().userVoResp?.broadcastFee
            // Same as the female path: with no cached fee, the method returns silently.
            if (fee == null) return
            val dialog = DialogFactory.getFeeSettingDialog_(
                    this,
                    getString(R.string.str_pub),
                    String.format(
                            getString(R.string.pay_check_2),
                            getString(R.string.str_pub),
                            fee
                    )
            ) {
                var intent: Intent = Intent(this, PubBroadcastActivity::class.java)
                intent.putExtra("key_data", fee)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivityForResult(intent, 10005)
            }
            try {
                dialog.show()

            }catch (e: Exception){
                e.printStackTrace()
            }
        } else {
            // VIP users skip the fee dialog, so no "key_data" extra is sent.
            var intent: Intent = Intent(this, PubBroadcastActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivityForResult(intent, 10005)
        }
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // Every setContentView(View) clears the text of left.
        left.text = ""
    }

    override fun onGet(url: String) {
        // The short overloads fill in an empty map and request code 0. Responses from them can't
        // be told apart by reqCode.
        onGet(url, emptyMap<String, Any>(), 0)
    }

    override fun onGet(url: String, any: Any) {
        onGet(url, any, 0)
    }

    override fun onGet(url: String, any: Any, reqCode: Int) {
        // The loading is shown before delegating, so each request is paired with the
        // dismissLoading in onSuccess or onError.
        showLoading()
        httpPresenter?.onGet(url, any, reqCode)
    }

    override fun onForm(url: String) {
        onForm(url, emptyMap<String, Any>(), 0)
    }

    override fun onForm(url: String, any: Any) {
        onForm(url, any, 0)
    }

    override fun onForm(url: String, any: Any, reqCode: Int) {
        showLoading()
        // Form requests follow the same loading-then-presenter order as GET.
        httpPresenter?.onForm(url, any, reqCode)
    }

    override fun onPost(url: String, any: Any) {
        onPost(url, any, 0)
    }

    override fun onPost(url: String, any: Any, reqCode: Int) {
        showLoading()
        // POST has no body-less overload, so a payload is always required.
        httpPresenter?.onPost(url, any, reqCode)
    }

    override fun onPut(url: String, any: Any) {
        onPut(url, any, 0)
    }

    override fun onPut(url: String, any: Any, reqCode: Int) {
        showLoading()
        // PUT mirrors POST, with reqCode 0 as the default.
        httpPresenter?.onPut(url, any, reqCode)
    }
}
