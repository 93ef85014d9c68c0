/*
 * Base fragment that wraps a subclass layout in a vertical container holding a content area and a
 * hidden empty/error view, and swaps their visibility on request. onCreateView picks one of three
 * wrappings from hasScrollView and hasRefreshView, then hands both views to loadingHelper.
 * Becoming visible triggers onRefresh, a pull gesture triggers onDownRefresh, and the error view's
 * action triggers onReload. These hooks are empty here for subclasses to override. mRxManager
 * lives from onCreate to onDestroy, where it is cleared.
 */
package com.quatavio.game.yuewan.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.listener.BaseFragmentListener
import com.quatavio.game.yuewan.common.baserx.RxManager
import com.quatavio.game.yuewan.util.LoadingHelper

abstract class BaseFragment : Fragment(), BaseFragmentListener, View.OnClickListener {
    /**
     * Created in onCreate and cleared in onDestroy; reading it before onCreate throws because it
     * is lateinit.
     */
    lateinit var mRxManager: RxManager

    private var contentView: LinearLayout? = null
    private var emptyView: View? = null
    /**
     * Only set in the pull-to-refresh mode and null otherwise, which makes endDownRefresh do
     * nothing.
     */
    private var refreshView: SwipeRefreshLayout? = null

    var loadingHelper: LoadingHelper = LoadingHelper()

    override fun onResume() {
        super.onResume()
        // onResume also runs for a hidden fragment, so this check skips the refresh;
        // onHiddenChanged covers the moment it is shown.
        if (!isHidden) {
            onRefresh()
        }
    }

    override fun onRefresh() {

    }

    override fun onReload() {
    }

    override fun onUpRefresh() {
    }

    override fun onDownRefresh() {

    }

    override fun endUpRefresh() {
    }

    override fun endDownRefresh() {
        // Stops the spinner that the pull gesture started before calling onDownRefresh.
        refreshView?.isRefreshing = false
    }

    open fun onBackPress(): Boolean {
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRxManager = RxManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        contentView = LinearLayout(context)
        contentView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Inflated without a parent, so its XML root params are dropped and replaced on the next
        // line; it starts GONE so only contentView shows.
        emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, null)
        emptyView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        emptyView?.visibility = View.GONE
        // hasScrollView wins: when it returns true, hasRefreshView is never checked, so a subclass
        // cannot get both wrappers.
        if (hasScrollView()) {
            val nestedScrollView = NestedScrollView(context!!)
            nestedScrollView.addView(LayoutInflater.from(context).inflate(contentViewID, null))
            nestedScrollView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            contentView?.addView(nestedScrollView)
            view.addView(contentView)
            view.addView(emptyView)
            loadingHelper.init(this, emptyView!!, contentView!!)
        } else {
            if (hasRefreshView()) {
                refreshView = SwipeRefreshLayout(context!!)
                refreshView?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // The subclass must call endDownRefresh when its load finishes, or the
                        // spinner keeps showing.
                        onDownRefresh()
                    }
                })
                refreshView?.setColorSchemeResources(R.color.color_main)
                refreshView?.addView(LayoutInflater.from(context).inflate(contentViewID, null))
                contentView?.addView(refreshView)
            } else {
                // Only this branch inflates against container, so the layout's own root params are
                // kept; the other two branches inflate with a null parent.
                contentView?.addView(inflater.inflate(contentViewID, container, false))
            }

            view.addView(contentView)
            view.addView(emptyView)
            loadingHelper.init(this, emptyView!!, contentView!!)
        }
        return view
    }

    override fun hasScrollView(): Boolean {
        return false
    }

    override fun hasRefreshView(): Boolean {
        return false
    }

    override fun showToast(msg: String) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(resId: Int) {
        if (context != null)
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    override fun showEmptyView() {
        // Chains to the three-argument overload with a default text, icon and a dp_75 top margin.
        showEmptyView("暂无数据", R.drawable.my_icon)
    }

    override fun showEmptyView(text: String, resId: Int) {
        showEmptyView(text, resId, R.dimen.dp_75)
    }

    /**
     * resId is a drawable placed above the text; resId2 is a dimension resource converted to
     * pixels for the text's top margin. Unlike hideEmptyView, it touches views directly, so it
     * must run on the main thread.
     */
    override fun showEmptyView(text: String, resId: Int, resId2: Int) {
        contentView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        emptyView?.findViewById<TextView>(R.id.view_empty_tv)?.text = text
        emptyView?.findViewById<TextView>(R.id.view_empty_tv)?.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
        emptyView?.findViewById<TextView>(R.id.view_empty_action)?.visibility = View.GONE
        val params = emptyView?.findViewById<TextView>(R.id.view_empty_tv)?.layoutParams as LinearLayout.LayoutParams
        params.topMargin = resources.getDimensionPixelOffset(resId2)
    }

    override fun showErrorView() {
        contentView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // Reuses the empty state's text view but shows the action view, whose click calls
        // onReload.
        emptyView?.findViewById<TextView>(R.id.view_empty_tv)?.text = "网络异常"
        emptyView?.findViewById<TextView>(R.id.view_empty_tv)?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yc_icon, 0, 0)
        emptyView?.findViewById<TextView>(R.id.view_empty_action)?.visibility = View.VISIBLE
        emptyView?.findViewById<TextView>(R.id.view_empty_action)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onReload()
            }
        })
    }

    override fun hideEmptyView() {
        // Posted through the activity, so it can be called from any thread; with no activity
        // attached nothing changes.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                contentView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
            }
        })
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mRxManager.clear()
    }
}
