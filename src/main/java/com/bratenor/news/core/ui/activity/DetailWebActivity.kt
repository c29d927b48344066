/*
 * Shows a web page under a title bar for any caller that goes through start(). start() puts the
 * URL, title, channel, detail flag and an optional favorite into the intent. initView then builds
 * a WebViewConfig from those extras and hands only the URL to a WebViewFragment in web_container.
 * The order in initView matters: initWebPage reads params, so initParams must run first. Of the
 * config, this class itself reads only title and url.
 */
package com.bratenor.news.core.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import favorites.AdInfo
import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.mvvm.MvvmActivity
import com.bratenor.news.core.databinding.ActivityDetailWeb2Binding
import com.bratenor.news.core.ui.fragment.WebViewFragment
import com.bratenor.news.core.util.LogUtils
import model2.WebViewConfig

class DetailWebActivity : MvvmActivity<ActivityDetailWeb2Binding>(
    ActivityDetailWeb2Binding::inflate
) {

    /**
     * Null until initParams runs in initView.
     */
    private var params: WebViewConfig? = null

    companion object {
        /** 打开网页：协议、隐私、反馈、小说、自营广告、收藏（extras 与 DetailAdActivity 相同） */
        fun start(context: Context, url: String?, title: String?, isDetail: Boolean = false, favorite: AdInfo? = null, channelId: String? = null) {
            // The extra keys written here must match the keys read in initParams and getFavorite,
            // because a mismatch silently yields null or false.
            val intent = Intent(context, DetailWebActivity::class.java)
            intent.putExtra("mUrl", url)
            intent.putExtra("mTitle", title)
            intent.putExtra("mChannelId", channelId)
            intent.putExtra("isDetail", isDetail)
            // AdInfo is read back with getSerializableExtra, so it has to travel as a Serializable
            // extra.
            intent.putExtra("favorite", favorite)
            context.startActivity(intent)
        }
    }

    private fun initParams() {
        // Built once from the intent extras. Missing strings stay null and isDetail defaults to
        // false.
        params = WebViewConfig(
            intent.getStringExtra("mUrl"),
            intent.getStringExtra("mTitle"),
            intent.getStringExtra("mChannelId"),
            intent.getBooleanExtra("isDetail", false),
            getFavorite()
        )
    }

    /**
     * On API 33 and above the typed getSerializableExtra overload is used; older releases use the
     * untyped call with a cast. A missing extra gives null, and any exception, such as a failed
     * cast, is logged and also gives null.
     */
    private fun getFavorite() = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("favorite", AdInfo::class.java)
        else intent.getSerializableExtra("favorite") as AdInfo?
    } catch (e: java.lang.Exception) {
        LogUtils.d("没有Favorite")
        null
    }

    private fun initImmersionBar() {
        // The status_bar_view view in the layout is given to ImmersionBar as the status bar's
        // placeholder, with dark status icons and dark navigation icons.
        val statusBar: View = findViewById(R.id.status_bar_view)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarView(statusBar)
            .navigationBarColor(R.color.bar_color).navigationBarDarkIcon(true).init()
    }

    override fun initView() {
        initImmersionBar()
        initParams()
        initWebPage()
    }

    private fun initWebPage() {
        // 标题栏显示传入的标题，网页交给 WebViewFragment 加载
        binding.titleBar.title = params?.title ?: ""
        // replace() drops any fragment already in web_container, so the container only ever holds
        // one page; the URL may be null when the extra was missing.
        supportFragmentManager.beginTransaction()
            .replace(R.id.web_container, WebViewFragment.newInstance(params?.url))
            .commit()
    }
}
