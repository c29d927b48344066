/*
 * Displays a web page inside a fragment. onCreateView inflates the binding, initViews reads the
 * address from the arguments, and loadPage builds a fresh WebView through WebViewHelper, attaches
 * it to webContainer and loads the address. The binding must exist before loadPage runs, because
 * createWebView reaches the container only through it; without a binding the WebView is still
 * created and loaded but never attached.
 */
package com.bratenor.news.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.bratenor.news.core.databinding.FragmentDetailBinding
import com.bratenor.news.core.util.WebViewHelper

class DetailFragment : Fragment() {
    private val items: MutableList<*> = ArrayList<Any?>()
    private val otherItems: MutableList<*> = ArrayList<Any?>()
    private var url: String = ""
    private var binding: FragmentDetailBinding? = null
    private var webView: WebView? = null
    private var webHelper: WebViewHelper? = null

    private fun createWebView(): WebView? {
        // A recreated view replaces the helper; the previous one and its WebView are released.
        webHelper?.destroy()
        webHelper = WebViewHelper()
        webView = webHelper!!.getWebView()
        binding?.webContainer?.apply {
            // Clearing first keeps at most one WebView in the container.
            removeAllViews()
        }
        binding?.webContainer?.addView(
                webView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        return webView
    }

    private fun initViews() {
        // 要加载的地址由 arguments["url"] 传入
        url = arguments?.getString("url") ?: ""
    }

    private fun loadPage() {
        createWebView()
        // The stored address is passed as is, including the empty fallback when no argument was
        // given.
        webView?.loadUrl(url)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDetailBinding.inflate(inflater, container, false)
        // initViews must run before loadPage so url is set before loading.
        initViews()
        loadPage()
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The last helper is released in onDestroy, not onDestroyView, so it outlives the
        // fragment's view.
        webHelper?.destroy()
    }
}
