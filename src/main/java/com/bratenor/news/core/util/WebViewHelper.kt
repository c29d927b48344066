/*
 * Lazily builds one WebView on the application context, with JavaScript and DOM storage enabled,
 * and reuses it until destroy().
 */
package com.bratenor.news.core.util

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.BaseApplication

/**
 * 创建并配置一个 WebView（页面内跳转留在 WebView 中），destroy 时从父布局移除并销毁
 */
class WebViewHelper {
    private var webView: WebView? = null

    fun getWebView(): WebView? {
        if (webView == null) {
            webView = WebView(BaseApplication.getContext()).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.defaultTextEncodingName = "utf-8"
                webViewClient = WebViewClient()
            }
        }
        return webView
    }

    fun destroy() {
        // The view is detached from its parent before it is destroyed, and the field is cleared so
        // that the next getWebView() builds a fresh instance.
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.stopLoading()
            it.destroy()
        }
        webView = null
    }
}
