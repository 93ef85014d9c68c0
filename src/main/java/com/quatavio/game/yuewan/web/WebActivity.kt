package com.quatavio.game.yuewan.web

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 网页：标题取 extra "name"，地址取 extra "url"（协议等页面）
 */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        title_view.text = intent.getStringExtra("name")
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        // Links open inside this page instead of an outside browser.
        web_view.webViewClient = WebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                web_progress.progress = newProgress
                web_progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        intent.getStringExtra("url")?.let { web_view.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) web_view.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        web_view.destroy()
        super.onDestroy()
    }
}
