package com.quatavio.game.yuewan.util

import android.view.View
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.listener.BaseListener

/**
 * Switches a screen between a content view and an empty view, which shows either a loading tip or
 * a network-error tip with a retry button. init must run before any other method because the three
 * fields are lateinit, and emptyView must contain tvBtn and tvTip.
 */
class LoadingHelper {
    lateinit var emptyView: View
    lateinit var contentView: View
    lateinit var baseListener: BaseListener

    fun init(baseListener: BaseListener, emptyView: View, contentView: View) {
        this.emptyView = emptyView
        this.contentView = contentView
        this.baseListener = baseListener
        showContent()
    }

    fun showNetWorkError() {
        val actionBtn = emptyView.findViewById<TextView>(R.id.tvBtn)
        emptyView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        actionBtn.visibility = View.VISIBLE
        val tipView = emptyView.findViewById<TextView>(R.id.tvTip)
        tipView.setText(R.string.error_net_work_tip)
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yc_icon, 0, 0)
        // A tap asks the listener to reload and immediately shows the loading state. The caller
        // must later call showContent or showNetWorkError to leave it.
        actionBtn.setOnClickListener {
            baseListener.onReload()
            showLoading()
        }
    }

    fun showLoading() {
        val actionBtn = emptyView.findViewById<TextView>(R.id.tvBtn)
        emptyView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        // Hides the retry button that the error state made visible.
        actionBtn.visibility = View.GONE
        val tipView = emptyView.findViewById<TextView>(R.id.tvTip)
        tipView.setText(R.string.error_net_loading)
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_icon, 0, 0)
    }

    fun showContent() {
        emptyView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }
}
