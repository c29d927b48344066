/*
 * Shows a web article in a WebView above a RecyclerView of recommendation items mixed with GroMore
 * feed ads, with a banner ad below. Each load round, first from onCreate and then on every
 * load-more, starts two sides: the recommend list on an IO coroutine, and the GroMore SDK start
 * plus feed request on the main thread. Each side reports back by sending one what=1 Message to
 * the main-looper handler. handleMessage counts these reports in readyCount, and at two it hands
 * adItems to NewsAdManager and appends the built list to the adapter. A font-size change is posted
 * through EventBus and recreates the activity, so the article URL is rebuilt with the new size.
 */
package com.bratenor.news.core.ui.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.BaseApplication
import app.ads.NewsAdManager
import app.config.SiteConfig
import app.store.StoreConfig
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.view.NewsLinearLayoutManager
import com.bratenor.news.core.ui.view.title.TitleBar
import com.bratenor.news.core.util.ActivityUtils
import com.bratenor.news.core.util.LogUtils
import ads.gromore.GroMoreBannerAd
import ads.gromore.GroMoreInitializer
import callback.FontSizeListener
import dialog.FontSizeDialog
import feed.AdItemWrapper
import feed.FeedItem
import model.Label
import favorites.AdInfo
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailAdActivity : AbsDetailActivity2() {

    private var progressBar: ProgressBar? = null
    private var webView: WebView? = null
    private var titleBar: TitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var bannerContainer: FrameLayout? = null

    private var url: String? = null
    private var title: String? = null
    private var detailMode: Boolean = false
    private var channelId: String? = null

    private lateinit var adapter: NewsListAdapterV2

    private var adManager: GroMoreBannerAd? = null
    /**
     * Collects the items of the current round from both sides. It is replaced with a fresh list
     * when each round starts, so earlier items stay only in the adapter's data.
     */
    private var adItems: MutableList<Any> = ArrayList()
    /**
     * Backing list given to the adapter when it is created; later rounds add to adapter.data
     * instead.
     */
    private var adapterItems: MutableList<FeedItem> = ArrayList()

    /**
     * Number of sides that have reported in the current round; it is set back to 0 as soon as
     * handleMessage sees 2.
     */
    private val readyCount = AtomicInteger(0)
    private val scope = CoroutineScope(Dispatchers.Main)
    private val newsAdManager: NewsAdManager by lazy { NewsAdManager(this) }

    private var loadStartTime: Long = 0
    /**
     * Keeps the banner to the first round that reaches startAdLoad, while the feed is requested on
     * every round.
     */
    private var adsRequested: Boolean = false
    /**
     * Tag sent with every analytics event from this screen.
     */
    private val subChannel = "detail_ad"

    private var linkClient: LinkWebViewClient? = null
    private var chromeClient: ProgressChromeClient? = null

    /**
     * Stays null until setupHandler runs, and every send uses handler?, so a report made before
     * then is dropped.
     */
    var handler: Handler? = null
        private set

    companion object {
        /**
         * The extra keys must match the ones read in readIntentExtras. A null channel id becomes
         * an empty string, which later fails toIntOrNull, so that round skips the recommend load.
         */
        fun start(mContext: Context, url: String?, title: String?, detailMode: Boolean, favorite: AdInfo?, channelId: String?) {
            val intent = Intent(mContext, DetailAdActivity::class.java)
            intent.putExtra("mUrl", url)
            intent.putExtra("mTitle", title ?: "加载中...")
            intent.putExtra("mChannelId", channelId ?: "")
            intent.putExtra("isDetail", detailMode)
            intent.putExtra("favorite", favorite)
            mContext.startActivity(intent)
        }
    }

    private fun readIntentExtras() {
        url = intent.getStringExtra("mUrl")
        title = intent.getStringExtra("mTitle")
        channelId = intent.getStringExtra("mChannelId")
        detailMode = intent.getBooleanExtra("isDetail", false)

        // On API 33 and above the typed overload is used; below it the result is cast. Any failure
        // is only logged, and setFavorite is then not called.
        try {
            setFavorite(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("favorite", AdInfo::class.java)
            } else {
                intent.getSerializableExtra("favorite") as AdInfo?
            })
        } catch (e: Exception) {
            LogUtils.i("没有Favorite")
        }
    }

    private fun requestGroMoreFeed() {
        // Every path of this listener sends exactly one what=1 message: on error, on a null or
        // empty list, and after the loaded ads are wrapped. That one message is the feed side's
        // report for the round.
        adManager?.loadFeedAd(object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.e("TAG_广告_GroMore", "onError: $code $message")
                val msg = Message()
                msg.what = 1
                handler?.sendMessage(msg)
                AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_feed_error", "GroMore Feed请求广告失败", hashMapOf("subChannel" to subChannel))
            }

            override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                try {
                    AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_feed_ok", "GroMore Feed请求广告成功", hashMapOf("size" to (list?.size ?: 0).toString(), "subChannel" to subChannel))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (list == null || list.isEmpty()) {
                    val msg = Message()
                    msg.what = 1
                    handler?.sendMessage(msg)
                    return
                }

                // Each ad is rendered before it is wrapped. The render callbacks only log
                // analytics, and the report below is sent without waiting for onRenderSuccess.
                for (ttFeedAd in list) {
                    ttFeedAd.setExpressRenderListener(object : MediationExpressRenderListener {
                        override fun onAdClick() {
                            LogUtils.d("TAG_广告_GroMore", "onAdClicked")
                            AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_feed_click", "GroMore_Feed广告点击", hashMapOf("oaid" to StoreConfig.getOaid(), "market" to StoreConfig.getMarketChannel(), "subChannel" to subChannel))
                        }

                        override fun onAdShow() {
                            LogUtils.d("TAG_广告_GroMore", "onAdShow")
                            AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_feed_exp", "GroMore_Feed广告展示", hashMapOf("oaid" to StoreConfig.getOaid(), "market" to StoreConfig.getMarketChannel(), "subChannel" to subChannel))
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            LogUtils.e("TAG_广告_GroMore", "onRenderFail")
                            AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_feed_render_error", "GroMore Feed渲染广告失败", hashMapOf("oaid" to StoreConfig.getOaid(), "market" to StoreConfig.getMarketChannel(), "subChannel" to subChannel))
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                            LogUtils.d("TAG_广告_GroMore", "onRenderSuccess")
                            AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_feed_render_ok", "GroMore Feed渲染广告成功", hashMapOf("subChannel" to subChannel))
                        }
                    })

                    ttFeedAd.render()
                }

                val wrapped = list.map { ttFeedAd -> AdItemWrapper(ttFeedAd = ttFeedAd) }
                adItems.addAll(wrapped)

                val msg = Message()
                msg.what = 1
                handler?.sendMessage(msg)
            }
        })
    }

    // The list is refreshed once both the recommend list and the feed ads have reported back.
    private fun handleMessage(message: Message) {
        // Only what=1 adds to the count, but the check below runs for any message the handler
        // receives.
        if (message.what == 1) {
            incrementReadyCount()
        }

        // Example: the recommend side reports and the count becomes 1, so nothing happens; the
        // feed side reports and the count becomes 2. The count is reset before the update, so an
        // exception in updateAdapter still leaves the next round starting from 0.
        if (readyCount.get() == 2) {
            resetReadyCount()
            try {
                updateAdapter()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("TAG_广告_GroMore", "handlerIndex error ${e.message}")
            }
        }
    }

    /**
     * A null list, from a skipped or empty recommend load, still sends the report, so the round
     * can complete.
     */
    private fun appendAds(list: List<Any>?) {
        list?.let { adItems.addAll(it) }
        val msg = Message()
        msg.what = 1
        handler?.sendMessage(msg)
    }

    private fun incrementReadyCount() {
        readyCount.incrementAndGet()
    }

    /**
     * Creates the manager only once. It is called both in onCreate and in startAdLoad, so later
     * calls reuse the same instance.
     */
    private fun initAdManager() {
        if (adManager == null) {
            adManager = GroMoreBannerAd(SiteConfig.growMoreDetailCodeId)
            adManager?.init(this)
        }
    }

    private fun setupStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).navigationBarColor(R.color.status_bar_color).navigationBarDarkIcon(true).init()
    }

    private fun setupTitleBar() {
        // Without a title bar in the layout, none of the handlers below are set.
        val bar = titleBar ?: return
        bar.onBackInvoke = { finish() }

        if (!detailMode) {
            bar.hideActions()
        } else {
            bar.showActions()
        }

        // A chosen size is stored first and then broadcast; the broadcast recreates this activity,
        // and setupWebView reads the stored size again.
        bar.onSettingInvoke = {
            FontSizeDialog(this, object : FontSizeListener {
                override fun onFontSizeChanged(size: CpuLpFontSize) {
                    StoreConfig.FontSizeStore.setFontSize(size)
                    postFontEvent()
                }
            }).show()
        }

        // The new state is the opposite of the view's current selection, and the view is updated
        // after the favorite call starts.
        bar.onCollectInvoke = { view ->
            val isFavorite = !view.isSelected
            if (isFavorite) {
                runOnUiThread { Toast.makeText(this@DetailAdActivity, "收藏成功", Toast.LENGTH_SHORT).show() }
                addFavoriteAsync()
            } else {
                runOnUiThread { Toast.makeText(this@DetailAdActivity, "已取消收藏", Toast.LENGTH_SHORT).show() }
                removeFavoriteAsync()
            }
            view.isSelected = isFavorite
        }

        checkFavoriteAsync()
    }

    private fun setupWebView() {
        // Assumes the layout provides web_view; a missing view throws here.
        with(webView!!) {
            settings.apply {
                javaScriptEnabled = true
                databaseEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                setGeolocationEnabled(true)
                // Geolocation data is kept in the app's private "database" directory.
                val appCacheDir = application.getDir("database", MODE_PRIVATE).path
                setGeolocationDatabasePath(appCacheDir)
                pluginState = WebSettings.PluginState.ON
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                mediaPlaybackRequiresUserGesture = false
                setAllowFileAccess(true)
                setAllowFileAccessFromFileURLs(false)
                setAllowUniversalAccessFromFileURLs(false)
                defaultTextEncodingName = "utf-8"
            }
            settings.javaScriptEnabled = true
            // Both clients are kept in fields so onDestroy can release their activity references.
            linkClient = LinkWebViewClient(this@DetailAdActivity).also { webViewClient = it }
            chromeClient = ProgressChromeClient(this@DetailAdActivity).also { webChromeClient = it }
        }

        val fontSize = StoreConfig.FontSizeStore.getFontSize()
        // Covers all five font sizes and maps each to the short value used in the query parameter.
        val sizeParam = when (fontSize) {
            CpuLpFontSize.SMALL -> "sml"
            CpuLpFontSize.REGULAR -> "reg"
            CpuLpFontSize.LARGE -> "lrg"
            CpuLpFontSize.EXTRA_LARGE -> "xlg"
            CpuLpFontSize.XX_LARGE -> "xxl"
        }

        var loadUrl = url ?: ""
        if (loadUrl.startsWith("https://cpu.baidu.com/api/") && !loadUrl.contains("prefersfontsize")) {
            loadUrl = "$loadUrl&prefersfontsize=$sizeParam"
            with(webView!!) { settings.textZoom = 100 }
        }
        webView?.loadUrl(loadUrl)
    }

    /**
     * When the SDK is ready, the feed loads at once. Otherwise the SDK is initialised and started,
     * and the load continues from the success callback.
     */
    private fun ensureSdkReady() {
        if (TTAdSdk.isSdkReady()) {
            startAdLoad()
        } else {
            GroMoreInitializer.init(BaseApplication.getContext())
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    LogUtils.d("TAG_广告_GroMore", "success: " + TTAdSdk.isSdkReady())
                    startAdLoad()
                }

                // When the SDK fails to start, startAdLoad is not reached. The feed side of this
                // round is still reported, with no ads.
                override fun fail(code: Int, msg: String) {
                    LogUtils.d("TAG_广告_GroMore", "fail:  code = $code msg = $msg")
                    handler?.sendMessage(Message().apply { what = 1 })
                }
            })
        }
    }

    private fun loadRecommendList() {
        // Starts a new round with an empty collection, so both reports of this round add to the
        // same new list.
        adItems = ArrayList()

        // The recommend load runs on IO and switches back to Main before appendAds, so adItems and
        // the handler are only used on the main thread.
        newsAdManager.runWhenReady {
            scope.launch(Dispatchers.IO) {
                // An empty or non-numeric channel id skips the recommend load; appendAds still
                // reports this side of the round, with nothing to add.
                val channel = channelId?.toIntOrNull()
                val ads = channel?.let { newsAdManager.loadAds(it) }

                withContext(Dispatchers.Main) {
                    appendAds(ads)
                }
            }
        }

        // The feed side runs on Main at the same time as the recommend side. Either side may
        // report first.
        scope.launch(Dispatchers.Main) {
            ensureSdkReady()
        }
    }

    private fun onLoadMore() {
        loadRecommendList()
    }

    /**
     * The start time is recorded each round. initAdManager makes sure the manager exists before
     * the feed request, including when this is reached from the SDK success callback.
     */
    private fun startAdLoad() {
        loadStartTime = System.currentTimeMillis()
        LogUtils.d("TAG_广告_GroMore", "loadGroMoreAds")
        initAdManager()
        requestGroMoreFeed()

        if (!adsRequested) {
            adsRequested = true
            showBannerAd()
        }
    }

    /**
     * With nothing collected, only loadMoreComplete is called, which ends the load-more state
     * without adding rows.
     */
    private fun updateAdapter() {
        if (adItems.isEmpty()) {
            showEmptyState()
            return
        }

        val finalList = newsAdManager.buildFeedWithDefaults(adItems)
        postAdItems(finalList)
    }

    private fun setupAdapter() {
        // The favorite's channel id is read here, after readIntentExtras, which is why onCreate
        // runs that first.
        adapter = NewsListAdapterV2(this, adapterItems, MultiChannel(0, channelId ?: "", getFavorite()?.channelId ?: ""))
        adapter.animationEnable = true
        recyclerView?.layoutManager = NewsLinearLayoutManager(this)
        // Each load-more starts another two-sided round through loadRecommendList.
        adapter.setOnLoadMoreListener({ onLoadMore() }, recyclerView)
        recyclerView?.adapter = adapter
    }

    private fun postFontEvent() {
        // Any Label event makes onMessageEvent recreate this activity; other subscribers to Label
        // also receive it.
        EventBus.getDefault().post(Label(""))
    }

    private fun resetReadyCount() {
        readyCount.set(0)
    }

    private fun setupHandler() {
        // Returning false tells the Android Handler that this callback did not fully handle the
        // message, so the Handler's own handleMessage also runs.
        handler = Handler(Looper.getMainLooper()) { msg ->
            handleMessage(msg)
            false
        }
    }

    private fun showEmptyState() {
        adapter.loadMoreComplete()
    }

    private fun postAdItems(list: List<FeedItem>?) {
        // Posting runs the append after the current message finishes. A null list adds nothing and
        // leaves loadMoreComplete uncalled.
        handler?.post {
            list?.let {
                adapter.data.addAll(it)
                adapter.loadMoreComplete()
            }
        }
    }

    // Removes the recommendation block and the bottom ad from the page and unfolds the article.
    private fun injectHideScript() {
        // Each statement takes the first element with the given class. If an element is not
        // present yet, that statement throws and the remaining steps in that run are skipped.
        // Because the script runs on every progress update and again when the page finishes, a
        // later run can complete them.
        val script = "javascript:(function() { " +
                "var header = document.getElementsByClassName('news-layout news-wrapper recommend-layout')[0];header.parentNode.removeChild(header);" +
                "var btn1 = document.getElementsByClassName('n-sad-box detail-bottom-ad')[0];btn1.parentNode.removeChild(btn1);" +
                "var moreContent = document.getElementsByClassName('moreContent customText')[0];moreContent.parentNode.removeChild(moreContent);" +
                "var mainview = document.getElementsByClassName('main-view foldArea folding')[0];mainview.style.maxHeight = 'none';" +
                "})()"
        // A javascript: URL runs the script in the page that is already loaded instead of
        // navigating away.
        webView?.loadUrl(script)
    }

    private fun showBannerAd() {
        // On success the container is emptied before the new view is added, so only one banner is
        // shown. On failure the container is just emptied.
        adManager?.loadBanner(this, { bannerAdView ->
            bannerContainer?.removeAllViews()
            bannerContainer?.addView(bannerAdView)
        }, {
            bannerContainer?.removeAllViews()
        })
    }

    override fun onFavoriteStateChanged(isFavorite: Boolean) {
        // Favorite callbacks may come from another thread, so the view is updated on the UI
        // thread.
        runOnUiThread {
            val fav = titleBar?.favoriteView
            fav?.isSelected = isFavorite
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_ad)
        ActivityUtils.adaptScreen(this)
        // Registered before any font change can be posted, and unregistered in onDestroy.
        EventBus.getDefault().register(this)

        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.web_view)
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.recycler_view)
        bannerContainer = findViewById(R.id.banner_container)

        // Extras must be read first: the WebView needs url, the title bar needs detailMode, and
        // the adapter needs channelId and the favorite.
        readIntentExtras()
        setupStatusBar()
        setupWebView()
        setupTitleBar()
        // The handler must exist before onLoadMore, or the reports of the first round would be
        // dropped.
        setupHandler()
        // The adapter is lateinit and is used by updateAdapter, so it is set up before the first
        // round starts.
        setupAdapter()
        initAdManager()

        onLoadMore()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing the clients' weak references and destroying the WebView come before the fields
        // are nulled.
        chromeClient?.release()
        linkClient?.release()
        webView?.destroy()
        chromeClient = null
        linkClient = null
        webView = null
        adManager?.destroy()
        newsAdManager.release()
        // Cancelling the scope stops pending recommend coroutines, so appendAds is not reached
        // after the activity is destroyed.
        scope.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Label) {
        // Recreating rebuilds the WebView URL with the stored font size.
        recreate()
    }

    inner class LinkWebViewClient(activity: DetailAdActivity) : WebViewClient() {
        /**
         * Matches http, https and file URLs, data:, about: and javascript: URLs, and any URL with
         * a colon followed later by an @.
         */
        private val urlPattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):|(?:.*:.*@))(.*)")
        private var activityRef: WeakReference<DetailAdActivity>? = WeakReference(activity)
        private val smsPrefix = "sms:"

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            injectHideScript()
        }

        /**
         * Load errors are ignored, so the page is left as the WebView shows it.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {}

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any SSL error cancels the load of that resource.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return if (!urlPattern.matcher(url).matches()) {
                handleSpecialLink(url)
                true
            } else false
        }

        private fun handleSpecialLink(url: String): Boolean {
            // Only tel:, sms:, mailto: and geo:0,0?q= links are opened with an ACTION_VIEW intent.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
                try {
                    // Returns false once the activity has been collected or released.
                    val activity = activityRef!!.get() ?: return false
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    activity.startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    Log.e("tag", "handleCommonLink", e)
                    return true
                }
            }
            return false
        }

        fun release() {
            // Called from onDestroy; the !! relies on the reference being set in the constructor.
            activityRef!!.clear()
        }
    }

    inner class ProgressChromeClient(activity: DetailAdActivity) : WebChromeClient() {
        private var activityRef: WeakReference<DetailAdActivity>? = WeakReference(activity)

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Log.d("TestA", "onProgressChanged: $newProgress")
            // The hide script is injected on every progress tick, so elements that appear late in
            // loading are still removed.
            injectHideScript()

            // At 100 the bar is hidden, and the progress value is still written afterwards.
            if (newProgress == 100) {
                progressBar?.visibility = View.GONE
            }

            progressBar?.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView, title: String) {}

        fun release() {
            activityRef?.clear()
        }
    }
}
