/*
 * Gives fragments a shared way to make HTTP calls and show the results in the UI. The GET, form,
 * POST and PUT methods show the host activity's loading indicator and pass the call to an
 * HttpPresenter. That presenter exists only between onCreate and onDestroy. onSuccess and onError
 * hide the indicator and turn the outcome into a toast, a login redirect or a cleared empty view.
 * onRefresh runs each time the fragment becomes visible, whether it is resumed or shown after
 * being hidden. The login helpers read the login state from CacheManager.
 */
package com.quatavio.game.yuewan.base

import android.content.Intent
import android.os.Bundle
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.listener.HttpListener
import com.quatavio.game.yuewan.base.listener.IHttp
import com.quatavio.game.yuewan.base.presenter.HttpPresenter
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.util.CacheManager
import java.text.ParseException

abstract class HttpFragment : BaseFragment(), HttpListener, IHttp.IHttpView {
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires on show/hide transactions, so only the transition to shown
        // triggers a refresh.
        if (!hidden) {
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments skip the resume refresh, so only the fragment on screen reloads each
        // time the activity resumes.
        if (!isHidden) {
            onRefresh()
        }
    }
    /**
     * Read only by showLoading; setting it to false suppresses the indicator for every request
     * method but not its dismissal.
     */
    var isShowLoading = true
    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        dismissLoading()
        hideEmptyView()
    }

    override fun onError(url: String, errorCode: String, errorMsg:String, reqCode: Int) {
        dismissLoading()
        // E800000 clears the login cache and opens the password login screen, and the listed codes
        // show fixed messages. Any other code shows the server's errorMsg, so code "123" with
        // message "x" toasts "x".
        when(errorCode){
            "E800000"->{
                CacheManager.getCacheInstance().logout()
                startActivity(Intent(context, PasswordLoginActivity::class.java))
            }
            "-1"->{
                showToast("网络异常")
            }
            "404"->{
                showToast("网络异常")
            }
            "500"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "600"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "700"->{
                showToast("接口返回的数据结构和约定的不一致")
            }
            "E0000"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "E0001"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            "F0000"->{
                showToast("后台服务或接口异常，请联系页面接口提供者~")
            }
            else -> {
                showToast(errorMsg)
            }
        }
    }

    /**
     * Only null counts as empty here; a non-null but empty collection returns false and leaves the
     * view untouched.
     */
    fun isEmptyView(any: Any?):Boolean{
        if(any==null){
            showEmptyView()
            return true
        }
        return false
    }
    fun handleErrorView(errorCode: String){
        // Mirrors the onError codes but draws them into the empty view with an icon; E800000 and
        // unknown codes leave the view unchanged.
        when(errorCode){
            "-1"->{
                showEmptyView("网络异常",R.drawable.yc_icon)
            }
            "404"->{
                showEmptyView("网络异常",R.drawable.yc_icon)
            }
            "500"->{
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~",R.drawable.yc_icon)
            }
            "600"->{
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~",R.drawable.yc_icon)
            }
            "700"->{
                showEmptyView("接口返回的数据结构和约定的不一致",R.drawable.yc_icon)
            }
            "E0000"->{
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~",R.drawable.yc_icon)
            }
            "E0001"->{
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~",R.drawable.yc_icon)
            }
            "F0000"->{
                showEmptyView("后台服务或接口异常，请联系页面接口提供者~",R.drawable.yc_icon)
            }
        }
    }
    /**
     * Null outside onCreate..onDestroy, so the ?. request calls below do nothing in that window.
     */
    private var httpPresenter: IHttp.IHttpPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        httpPresenter = HttpPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        httpPresenter?.onDestroy()
        httpPresenter = null
    }
    private fun showLoading() {
        // Requires the host activity to be an HttpActivity, since it is cast to one.
        if (isShowLoading &&activity != null) {
            (activity as HttpActivity).showLoading()
        }
    }

    fun dismissLoading() {
        if (activity != null) {
            (activity as HttpActivity).dismissLoading()
        }
    }

    fun isLogin(): Boolean {
        return CacheManager.getCacheInstance().isLogin()
    }
    fun isNotLogin(): Boolean {
        return !isLogin()
    }
    /**
     * Returns false after opening the login screen, so callers can stop the action that needed a
     * login.
     */
    fun checkLogin(): Boolean {
        if (isLogin()) {
            return true
        } else {
            startActivity(Intent(context, PasswordLoginActivity::class.java))
            return false
        }
    }

    override fun onGet(url: String) {
        // The shorter overloads fill in an empty map and request code 0 before reaching the full
        // version.
        onGet(url, mapOf<String, Any>(), 0)
    }

    override fun onGet(url: String, any: Any) {
        onGet(url, any, 0)
    }

    override fun onGet(url: String, any: Any, reqCode: Int) {
        showLoading()
        httpPresenter?.onGet(url, any, reqCode)
    }

    override fun onForm(url: String) {
        onForm(url, mapOf<String, Any>(), 0)
    }

    override fun onForm(url: String, any: Any) {
        onForm(url, any, 0)
    }

    override fun onForm(url: String, any: Any, reqCode: Int) {
        showLoading()
        httpPresenter?.onForm(url, any, reqCode)
    }

    override fun onPost(url: String, any: Any) {
        onPost(url, any, 0)
    }

    override fun onPost(url: String, any: Any, reqCode: Int) {
        showLoading()
        httpPresenter?.onPost(url, any, reqCode)
    }
    /**
     * Same request as onPost, but it never shows the loading indicator.
     */
    fun onPostWithNoLoading(url: String, any: Any, reqCode: Int) {
        httpPresenter?.onPost(url, any, reqCode)
    }

    override fun onPut(url: String, any: Any) {
        onPut(url, any, 0)
    }

    override fun onPut(url: String, any: Any, reqCode: Int) {
        showLoading()
        httpPresenter?.onPut(url, any, reqCode)
    }
}
