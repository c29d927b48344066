/*
 * Shows one web page in a WebView. The URL is stored in the fragment arguments by newInstance,
 * read back in onCreate and loaded once the view exists in onViewCreated. JavaScript is enabled,
 * and link clicks are sent back into the same WebView. When the view is torn down, the WebView's
 * cache and history are cleared, it is detached and destroyed, so onDestroyView relies on
 * onViewCreated having set webView.
 */
package com.bratenor.news.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.bratenor.news.core.R

class WebViewFragment : Fragment() {

    /**
     * Null when the arguments carry no "url"; the page then stays blank.
     */
    private var pageUrl: String? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView

    companion object {
        /** 创建加载 url 的网页 Fragment，url 放在 arguments["url"] */
        fun newInstance(url: String?): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = Bundle().apply { putString("url", url) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageUrl = it.getString("url")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing true also removes the disk cache, not only the in-memory one.
        webView.clearCache(true)
        webView.clearHistory()
        // The WebView is removed from its parent before destroy(), because WebView should be out
        // of the view hierarchy when destroyed.
        val parent = webView.parent
        if (parent is ViewGroup)
            parent.removeView(webView)
        webView.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = UrlLoadingClient()
        pageUrl?.let { webView.loadUrl(it) }
    }

    // Keeps every navigation inside this WebView.
    class UrlLoadingClient : WebViewClient() {
        /**
         * The request URL is loaded here and true is returned, so the default handling never runs;
         * a null request cancels the navigation without loading anything.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request != null) {
                view?.loadUrl(request.url.toString())
            }
            return true
        }
    }
}
