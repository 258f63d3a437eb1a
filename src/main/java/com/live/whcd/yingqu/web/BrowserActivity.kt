/*
 * Hosts a WebView that is built in code inside the container layout, with a 2 dp horizontal
 * progress bar across its top. The chrome client feeds load progress and page titles to the
 * screen. The back key walks the WebView history before leaving, and the WebView is destroyed
 * together with the activity. Both onReceive callbacks do nothing.
 */
package com.live.whcd.yingqu.web

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.blankj.utilcode.util.ConvertUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity

/**
 * Web page for the extra "url"; the title bar shows the page title, and back goes back in the
 * page history first.
 */
class BrowserActivity : BaseActivity() {
    /**
     * Lazy, so its first use in initData creates it with this activity as its context.
     */
    private val webView by lazy { WebView(this) }

    override fun getLayoutId(): Int = R.layout.activity_container

    override fun initData(savedInstanceState: Bundle?) {
        val progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        // The layout root is the container FrameLayout.
        (rootView as FrameLayout).apply {
            addView(webView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // Added after the WebView so that it draws on top of it at the top edge.
            addView(progress, FrameLayout.LayoutParams(MATCH_PARENT, ConvertUtils.dp2px(2f)))
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar is hidden only while progress is 100, so it shows again whenever a new
                // page starts loading.
                progress.setVisible(newProgress < 100)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // An empty or null title is skipped, so the title bar keeps its previous text.
                if (!title.isNullOrEmpty()) setTitleText(title)
            }
        }
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    override fun onReceive(data: BaseResponse) {}

    override fun onReceive(data: BaseResponse, type: Int) {}
}
