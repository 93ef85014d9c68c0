/*
 * Wraps each screen's content in one vertical frame and tints the window and status bar around it.
 * From top to bottom the frame holds a 44dp action bar, an empty/error view that starts hidden,
 * and a container for the caller's view. setScrollView and setRefreshView both end in
 * setContentView(View), which builds the frame and passes the empty view and the container to
 * LoadingHelper. showEmptyView, showErrorView and hideEmptyView then switch visibility between
 * those two siblings, so they need setContentView to have run first. onCreate and onDestroy pair
 * the MoWanApp registration and the RxManager's lifetime.
 */
package com.quatavio.game.yuewan.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dmcbig.mediapicker.utils.ScreenUtils
import com.quatavio.game.yuewan.MoWanApp
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.listener.BaseActivityListener
import com.quatavio.game.yuewan.common.baserx.RxManager
import com.quatavio.game.yuewan.util.LoadingHelper
import com.quatavio.game.yuewan.util.ToastUtils

@SuppressLint("Registered")
open class BaseActivity: AppCompatActivity(), BaseActivityListener, View.OnClickListener {
    lateinit var left: TextView
    lateinit var title_view: TextView
    /**
     * The JVM getter is renamed to right() because the explicit getRight() below would otherwise
     * compile to the same signature; loadingHelper uses the same pattern.
     */
    @get:JvmName("right")
    lateinit var right: TextView
    fun getRight() = right
    lateinit var mRxManager: RxManager
    @get:JvmName("loadingHelper")
    var loadingHelper = LoadingHelper()
    fun getLoadingHelper() = loadingHelper
    private lateinit var contentView: LinearLayout
    private lateinit var emptyView: View
    /**
     * Set only by setRefreshView; until then endDownRefresh does nothing.
     */
    private var refreshView: SwipeRefreshLayout?=null
    lateinit var actionBarView: View
    var isNotchScreen=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created per activity here and cleared in onDestroy, so it only lives between these two
        // callbacks.
        mRxManager = RxManager()
        MoWanApp.instance.addActivity(this)
    }

    override fun setContentView(view: View?) {
        setBgColor(Color.WHITE)
        // From API 23 the light-status-bar flag darkens the status icons so they stay visible on
        // the white bar. Below that the flag is unavailable, so a grey bar is used instead; the
        // assignment replaces any other UI visibility flags.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            setStatusColor(Color.WHITE)
        }else{
            setStatusColor(ContextCompat.getColor(this, R.color.color_999999))
        }
        // The no-title and translucent-status branch runs only when a subclass overrides
        // setFullScreen to return true and the device and manufacturer are not among the listed
        // exceptions.
        if (setFullScreen() &&!"mx5".equals(Build.DEVICE,true)&&!"Redmi Note2".equals(Build.DEVICE,true)&&!"Z00A_1".equals(Build.DEVICE,true)&&!"hwH60-L02".equals(Build.DEVICE,true)
            &&!"hermes".equals(Build.DEVICE,true)&& !("V4".equals(Build.DEVICE,true)&&"Meitu".equals(Build.MANUFACTURER,true))&&!("m1metal".equals(Build.DEVICE,true)&&"Meizu".equals(Build.MANUFACTURER,true))) {
            // requestWindowFeature throws once content has been added, for example on a second
            // setContentView call, and the catch keeps that from crashing the screen.
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (Build.VERSION.SDK_INT >= 19) {
                    // OR-ing with the current flags adds translucency without clearing flags
                    // already set.
                    window.attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or window.attributes.flags
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //头部
        actionBarView = LayoutInflater.from(this).inflate(R.layout.view_action_bar, null)
        actionBarView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.dp_44))
        // Clicks go to onClickLeft and onClickRight, which subclasses override; by default the
        // left button does back navigation.
        actionBarView.findViewById<TextView>(R.id.action_bar_left).setOnClickListener {
            onClickLeft()
        }
        actionBarView.findViewById<TextView>(R.id.action_bar_right).setOnClickListener {
            onClickRight()
        }
        left=actionBarView.findViewById<TextView>(R.id.action_bar_left)
        title_view=actionBarView.findViewById<TextView>(R.id.action_bar_title)
        right=actionBarView.findViewById<TextView>(R.id.action_bar_right)

        layout.addView(actionBarView)
        // The empty view and the content container both fill the frame, so the show and hide
        // methods keep exactly one of them visible; the empty view starts GONE.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null)
        emptyView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.visibility = View.GONE
        layout.addView(emptyView)
        view?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView = LinearLayout(this)
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.addView(view)
        layout.addView(contentView)
        // LoadingHelper receives the same emptyView and contentView instances that the show and
        // hide methods below toggle.
        loadingHelper.init(this, emptyView, contentView)
        super.setContentView(layout)
    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with a null root discards the layout root's own params, but
        // setContentView(View) overwrites them with MATCH_PARENT anyway.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        mRxManager.clear()
        MoWanApp.instance.removeActivity(this)
    }

    override fun setScrollView(resId: Int) {
        val scrollView = NestedScrollView(this)
        scrollView.addView(LayoutInflater.from(this).inflate(resId, null))
        // Blocking descendant focus keeps the scroll view from jumping to a focused child when the
        // layout first appears.
        scrollView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        setContentView(scrollView)
    }

    override fun setRefreshView(resId: Int) {
        // Each call builds a new refresh layout; a pull-down calls onDownRefresh, and the subclass
        // must call endDownRefresh to stop the spinner.
        refreshView = SwipeRefreshLayout(this)
        refreshView?.setColorSchemeResources(R.color.color_main)
        refreshView?.addView(LayoutInflater.from(this).inflate(resId, null))
        refreshView?.setOnRefreshListener{
            onDownRefresh()
        }
        setContentView(refreshView)
    }
    /**
     * Default false, so the fullscreen branch in setContentView is skipped unless overridden.
     */
    override fun setFullScreen() = false
    override fun onRefresh() {}
    override fun onClickLeft() {
        onBackPressed()
    }

    override fun onClickRight() {}
    override fun onClick(v: View?) {}
    override fun showActionBar(show: Boolean) {
        actionBarView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setStatusColor(@ColorInt color: Int) {
        // statusBarColor exists only from API 21, so earlier versions keep the system color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = color
        }
    }

    override fun setBgColor(@ColorInt color: Int) {
        window.decorView.setBackgroundColor(color)
    }

    override fun showToast(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun showToast(resId: Int) {
        ToastUtils.showToast(resId)
    }

    override fun onDownRefresh() {}
    override fun onUpRefresh() {}
    override fun endDownRefresh() {
        refreshView?.isRefreshing = false
    }

    override fun endUpRefresh() {}
    /**
     * Shows the retry action wired to onReload. It does not reset the text's top margin, so the
     * margin from the last showEmptyView call stays.
     */
    override fun showErrorView() {
        contentView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.view_empty_tv).text = "网络异常"
        emptyView.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yc_icon, 0, 0)
        emptyView.findViewById<TextView>(R.id.view_empty_action).visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.view_empty_action).setOnClickListener { onReload() }
    }

    override fun showEmptyView() {
        // Delegation chain: the default text and icon go to the two-argument overload, which adds
        // dp_122 as the top margin.
        showEmptyView("暂无内容",R.drawable.my_icon)
    }
    override fun showEmptyView(text: String, resId: Int) {
        showEmptyView(text,resId,R.dimen.dp_122)
    }

    override fun showEmptyView(text: String, resId: Int, resId2: Int) {
        contentView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.view_empty_tv).text = text
        emptyView.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
        // The retry action is hidden for a plain empty state. The text's top margin is read from
        // the dimension resource in resId2, for example dp_122 by default.
        val emptyAction=emptyView.findViewById<TextView>(R.id.view_empty_action)
        emptyAction.visibility = View.GONE
        val emptyTv=emptyView.findViewById<TextView>(R.id.view_empty_tv)
        (emptyTv.layoutParams as LinearLayout.LayoutParams).topMargin=resources.getDimensionPixelOffset(resId2)
    }
    override fun onReload() {}
    override fun hideEmptyView() {
        contentView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * 设置全透明状态栏
     */
    protected fun setStatusBarFullTransparent() {
        // On API 21 and above, translucency is cleared, content is laid out behind the bar, and
        // the bar draws its own now-transparent background. API 19 and 20 offer only the
        // translucent flag.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 设置半透明状态栏
     */
    protected fun setHalfTransparent() {
        // The translucent flag gives the system's semi-opaque scrim over content drawn under the
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    protected fun setFitSystemWindow(fitSystemWindow: Boolean) {
        // Applies only to the content container; the action bar above it is unaffected.
        contentView.fitsSystemWindows = fitSystemWindow
    }

    /**
     * 沉浸式状态栏处理，并适应侧滑栏
     */
    protected fun setDrawerLayoutFitSystemWindow() {
        // Runs only on API 19 exactly. Each child of the container gets top padding equal to the
        // status bar height, so content does not sit under the translucent bar.
        if (Build.VERSION.SDK_INT == 19) {
            val statusBarHeight = ScreenUtils.getStatusHeight(this)
            contentView.clipToPadding = true
            contentView.fitsSystemWindows = false
            val childCount = contentView.childCount
            for (i in 0 until childCount) {
                val mChildView = contentView.getChildAt(i)
                mChildView.fitsSystemWindows = false
                // setPadding replaces rather than adds, so repeated calls do not stack; the
                // child's left, right and bottom padding are reset to zero.
                mChildView.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

}
