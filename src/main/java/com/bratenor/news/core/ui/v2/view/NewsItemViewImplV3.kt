/*
 * Shows a channel's news in a pull-to-refresh list and mixes GroMore feed ads into it. Each load
 * round clears adItems and then starts two requests at once: news from feedSource on the IO
 * dispatcher, and feed ads through the ad SDK on the main thread, which first starts the SDK if it
 * is not ready. Each side adds its items to adItems and sends a what = 1 message to a main-looper
 * handler. The handler counts to two and then builds the feed from adItems. Pull-to-refresh
 * replaces the adapter data, load-more appends to it, and onDestroy cancels the coroutine scope
 * and clears pending handler work.
 */
package com.bratenor.news.core.ui.v2.view

import pager.NewsPage
import ads.gromore.GroMoreBannerAd
import ads.gromore.GroMoreInitializer
import app.BaseApplication
import app.ads.NewsAdManager
import app.store.StoreConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.databinding.CpuListBinding
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.view.RefreshAndLoadMoreView
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.gone
import com.bratenor.news.core.util.invisible
import com.bratenor.news.core.util.visible
import feed.AdItemWrapper
import feed.FeedItem
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The channel gives the channelId for news requests and the channel name. feedSource loads news
 * and builds the final feed; without it no round ever shows results.
 */
class NewsItemViewImplV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val channel: MultiChannel? = null,
    private val feedSource: NewsAdManager? = null,
) : INewsItemView(context, attrs, defStyleAttr), NewsPage {

    /**
     * Inflated on first access and attached to this view as its parent; setupListeners in init is
     * the first code to touch it.
     */
    private val binding by lazy { CpuListBinding.inflate(LayoutInflater.from(context), this) }
    private var adapter: NewsListAdapterV2? = null
    /**
     * Handed to the adapter at setup; later data changes go through the adapter's own data calls.
     */
    private var newsItems = mutableListOf<FeedItem>()
    /**
     * Holds one round's raw news items and wrapped ads together; loadNews puts in a new list at
     * the start of each round.
     */
    private var adItems = mutableListOf<Any>()
    /**
     * Counts the what = 1 messages of the current round and is set back to 0 once it reaches 2.
     */
    private val pendingCount = AtomicInteger(0)
    /**
     * Makes onResume start a refresh only the first time.
     */
    private var resumeLoaded = false
    private var gmLoader: GroMoreBannerAd? = null
    private var handler: Handler? = null
    /**
     * Set once per round: true appends the built feed to the adapter data, false replaces it.
     */
    private var isInitialLoad = false
    /**
     * Sent as the subChannel field with every analytics event in this class.
     */
    private val subChannel: String = "main"
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * The handler must exist before any round can report. initGmLoader casts context to Activity,
     * so building this view with any other context throws.
     */
    init {
        initHandler()
        setupListeners()
        setupAdapter()
        initGmLoader()
    }

    fun setupListeners() {
        setupTopRefreshClick()
        setupRefreshListener()
    }

    private fun setupRefreshListener() {
        binding.refreshView.setLoadAndRefreshListener(object :
            RefreshAndLoadMoreView.OnLoadAndRefreshListener {
            override fun onRefresh() {
                refreshNews()
            }

            override fun onLoadMore() {
            }

            // Both callbacks check visibility first, so repeated calls do not set the same state
            // again.
            override fun onHideTopRefresh() {
                if (binding.btnTopRefresh.visibility != View.INVISIBLE) binding.btnTopRefresh.invisible()
            }

            override fun onShowTopRefresh() {
                if (binding.btnTopRefresh.visibility != View.VISIBLE) binding.btnTopRefresh.visible()
            }
        })
    }

    private fun setupTopRefreshClick() {
        // Starts the same refresh as the first onResume and also scrolls the list back to the top.
        binding.btnTopRefresh.setOnClickListener {
            binding.refreshView.setRefreshing(true)
            binding.refreshView.startRefresh()
            binding.refreshView.scrollToTop()
        }
    }

    /**
     * Also the adapter's load-more callback; isInitial = true makes showCachedNews append rather
     * than replace.
     */
    fun loadInitialNews() = loadNews(isInitial = true)

    fun refreshNews() {
        onBeforeRefresh()
        loadNews(isInitial = false)
    }

    fun onBeforeRefresh() {}

    private fun loadNews(isInitial: Boolean) {
        this.isInitialLoad = isInitial
        // The round starts empty, so no items from an earlier round are carried over.
        this.adItems = mutableListOf()

        // Up to three news requests per round; the ad request is scheduled right after the news
        // coroutine is launched.
        loadFeedNews(feedSource, 3)
        scheduleAdLoad()
    }

    override fun onResume() {
        // Later resumes keep the current list and load nothing.
        if (resumeLoaded) return
        resumeLoaded = true
        binding.refreshView.setRefreshing(true)
        binding.refreshView.startRefresh()
    }

    override fun onStop() {
    }

    override fun getChannelName(): String = channel?.channelName ?: ""

    override fun onDestroy() {
        // The adapter is released and detached first. The null token then removes every pending
        // message and posted block, so a round still in flight shows nothing.
        adapter?.releaseProviders()
        adapter = null
        binding.refreshView.listView.adapter = null
        scope.cancel()
        handler?.removeCallbacksAndMessages(null)
    }

    fun setupAdapter() {
        // Built over newsItems, with load-more turned on.
        adapter = NewsListAdapterV2(context, newsItems, channel).apply {
            setEnableLoadMore(true)
        }
        binding.refreshView.listView.layoutManager = NewsLinearLayoutManager(context)
        // Each load-more runs a full round in append mode.
        adapter?.setOnLoadMoreListener(this::loadInitialNews, binding.refreshView.listView)
        binding.refreshView.listView.adapter = adapter
    }

    private fun initHandler() {
        // Runs on the main looper, so the counter, adItems and the adapter are touched from the
        // main thread. Returning false lets the Handler's own handleMessage run as well.
        handler = Handler(Looper.getMainLooper()) { msg ->
            handleMessage(msg)
            false
        }
    }

    // Shows the results once both the news request and the ad request have reported back.
    private fun handleMessage(msg: Message) {
        // Without feedSource, messages are dropped before they are counted, so no round shows
        // results.
        if (feedSource == null) return
        if (msg.what == 1) {
            incrementPendingCount()
        }
        // Fires only on the second counted message: one comes from the news side (handleNewsResult)
        // and one from the ad side (renderFeedAds or the feed onError). Each load round therefore
        // needs exactly one message from each side.
        if (pendingCount.get() == 2) {
            // Reset before showing, so an exception in showCachedNews still leaves the counter
            // ready for the next round.
            resetPendingCount()
            try {
                showCachedNews()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("TAG_广告_GroMore", "handlerIndex error ${e.message}")
            }
        }
    }

    private fun incrementPendingCount() = pendingCount.incrementAndGet()
    private fun resetPendingCount() = pendingCount.set(0)

    /**
     * Creates the loader once and keeps it; later calls from loadGroMoreAds reuse it.
     */
    private fun initGmLoader() {
        if (gmLoader == null) gmLoader =
            GroMoreBannerAd().apply { init(this@NewsItemViewImplV3.context as Activity) }
    }

    private fun loadFeedAd() {
        // Passed on through reportFeedLoss to renderFeedAds.
        val startTime = System.currentTimeMillis()
        gmLoader?.loadFeedAd(object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.e("TAG_广告_GroMore", "onError: $code $message")
                try {
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_error",
                        "GroMore Feed请求广告失败",
                        mapOf(
                            "subChannel" to subChannel,
                        )
                    )
                    // The ad side must always report back, even on error. Otherwise handleMessage
                    // never reaches two. Sent last, so the catch below sends it only when it was
                    // not sent here.
                    handler?.sendMessage(Message().apply {
                        what = 1
                    })
                    LogUtils.d("TAG_测试", "gmLoader?.loadFeedAd onError message.what = 1")
                } catch (e: Exception) {
                    e.printStackTrace()
                    handler?.sendMessage(Message().apply {
                        what = 1
                    })
                    LogUtils.d("TAG_测试", "gmLoader?.loadFeedAd onError message.what = 1")
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_error",
                        "GroMore Feed请求广告失败",
                        mapOf(
                            "subChannel" to subChannel,
                        )
                    )
                }
            }

            // The analytics call is wrapped, so its failure cannot skip reportFeedLoss, which
            // leads on to renderFeedAds and the ad-side message.
            override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                try {
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_ok",
                        "GroMore Feed请求广告成功",
                        mapOf(
                            "size" to "${ads?.size ?: 0}",
                            "subChannel" to subChannel,
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                reportFeedLoss(ads, startTime)
            }
        })
    }

    private fun reportFeedLoss(ads: List<Any>?, startTime: Long) {
        try {
            // Three is the expected ad count. If 1 ad comes back, lost = 2 is reported. A null
            // list counts as 0 and gives 3. Three or more ads report nothing.
            val lost = 3 - (ads?.size ?: 0)
            if (lost > 0) {
                val app = BaseApplication.getContext()
                AnalyticsHelper.onEvent(
                    app,
                    "ad_gm_feed_lost",
                    "GroMore Feed请求广告丢失数量",
                    mapOf(
                        "size" to lost.toString(),
                        "subChannel" to subChannel,
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Outside the try, so rendering and the ad-side message still happen when the analytics
        // call throws.
        renderFeedAds(ads, startTime)
    }

    // Requests the channel's news up to count times until a non-empty result arrives.
    private fun loadFeedNews(feedSource: NewsAdManager?, count: Int) {
        // Runs off the main thread; handleNewsResult carries the result back through the handler.
        scope.launch(Dispatchers.IO) {
            // If the channel or a numeric channelId is missing, the coroutine reports an empty
            // news side and exits, so this round still finishes.
            val newsChannel = channel ?: return@launch handleNewsResult(null)
            val channelID = newsChannel.channelId?.toIntOrNull() ?: return@launch handleNewsResult(null)

            // Kept across attempts, so after count empty results the last one, null or empty, is
            // still reported.
            var adList: List<Any>? = null
            var attempts = 0
            while (attempts < count) {
                // A null feedSource gives null on every attempt, so the loop runs count times and
                // then reports null.
                adList = feedSource?.loadAds(channelID)
                if (!adList.isNullOrEmpty()) {
                    LogUtils.i("TAG_测试", "news has data")
                    handleNewsResult(adList)
                    return@launch
                }
                LogUtils.i("TAG_测试", "news no data")
                attempts++
            }
            handleNewsResult(adList)
        }
    }

    /**
     * Runs on the IO dispatcher when called from loadFeedNews, so the list is filled on the main
     * thread, like the ad side, before the message. It sends what = 1 even when ads is null.
     */
    private fun handleNewsResult(ads: List<Any>?) {
        handler?.post { ads?.let { adItems.addAll(it) } }
        handler?.sendMessage(Message().apply { what = 1 })
        LogUtils.d("TAG_测试", "handleNewsResult() message.what = 1")
    }

    private fun renderFeedAds(ads: List<Any>?, startTime: Long) {
        // An empty or null ad list still counts as the ad side reporting, so the round can finish
        // with news alone.
        if (ads.isNullOrEmpty()) {
            handler?.sendMessage(Message().apply { what = 1 })
            return
        }
        // Each ad is cast to TTFeedAd for the listener and to TTNativeAd for render(). The
        // listener callbacks only log and send analytics events; they do not change the list.
        ads.forEach { ad ->
            (ad as TTFeedAd).setExpressRenderListener(object : MediationExpressRenderListener {
                override fun onAdClick() {
                    LogUtils.i("TAG_广告_GroMore", "onAdClicked")
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_click",
                        "GroMore_Feed广告点击",
                        mapOf(
                            "oaid" to StoreConfig.getOaid(),
                            "market" to StoreConfig.getMarketChannel(),
                            "subChannel" to subChannel
                        )
                    )
                }

                override fun onAdShow() {
                    LogUtils.i("TAG_广告_GroMore", "onAdShow")
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_exp",
                        "GroMore_Feed广告展示",
                        mapOf(
                            "oaid" to StoreConfig.getOaid(),
                            "market" to StoreConfig.getMarketChannel(),
                            "subChannel" to subChannel
                        )
                    )
                }

                override fun onRenderFail(view: View?, message: String?, code: Int) {
                    LogUtils.e("TAG_广告_GroMore", "onRenderFail")
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_render_error",
                        "GroMore Feed渲染广告失败",
                        mapOf(
                            "oaid" to StoreConfig.getOaid(),
                            "market" to StoreConfig.getMarketChannel(),
                            "subChannel" to subChannel
                        )
                    )
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                    LogUtils.i("TAG_广告_GroMore", "onRenderSuccess")
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_render_ok",
                        "GroMore Feed渲染广告成功",
                        mapOf(
                            "subChannel" to subChannel
                        )
                    )
                }
            })
            (ad as TTNativeAd).render()
        }
        // Ads are added wrapped, right after render() is called for them, without waiting for the
        // render callbacks.
        adItems.addAll(ads.map { ad -> AdItemWrapper(ttFeedAd = ad as TTFeedAd) })
        handler?.sendMessage(Message().apply { what = 1 })
    }

    private fun scheduleAdLoad() {
        // Launched rather than called directly, so cancelling the scope in onDestroy stops it if
        // it has not run yet.
        scope.launch(Dispatchers.Main) {
            initSdkAndLoad()
        }
    }

    private fun initSdkAndLoad() {
        LogUtils.i("TAG_广告_GroMore", "开始加载GroMore广告")
        // When the SDK is not ready it is set up and started, and the ad load waits for
        // SdkInitCallback.success. fail still reports the ad side.
        if (!TTAdSdk.isSdkReady()) {
            LogUtils.i("TAG_广告_GroMore", "没有Ready = TTAdSdk.isSdkReady()为false")
            GroMoreInitializer.init(BaseApplication.getContext())
            TTAdSdk.start(SdkInitCallback())
        } else {
            loadGroMoreAds()
        }
    }

    private fun loadGroMoreAds() {
        LogUtils.i("TAG_广告_GroMore", "loadGroMoreAds")
        initGmLoader()
        loadFeedAd()
    }

    private fun hideLoadingView() {
        binding.loadingFlashView.gone()
    }

    /**
     * Empty adItems means neither side delivered anything, so the refresh is ended and the list is
     * left as it is. Otherwise feedSource builds the display items from the mix of news and
     * wrapped ads.
     */
    private fun showCachedNews() {
        hideLoadingView()
        if (adItems.isEmpty()) {
            onAdError()
        } else {
            val newsItems = feedSource?.buildFeed(adItems)
            if (isInitialLoad) postAppendNews(newsItems) else postReplaceNews(newsItems)
        }
    }

    fun postAppendNews(newsItems: List<FeedItem>?) {
        // Posted, so it runs after anything already queued on the main looper. A null list leaves
        // the refresh state unchanged.
        handler?.post {
            newsItems?.let {
                binding.refreshView.finishRefresh()
                adapter?.getData()?.addAll(it)
                adapter?.loadMoreComplete()
            }
        }
    }

    fun postReplaceNews(newsItems: List<FeedItem>?) {
        handler?.post {
            newsItems?.let {
                binding.refreshView.finishRefresh()
                // Replaces all data and then marks the first it.size rows as changed; for 10 built
                // items that is positions 0 to 9.
                adapter?.setNewData(it)
                adapter?.notifyItemRangeChanged(0, it.size)
            }
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more states, so neither keeps spinning after a
     * round with no items.
     */
    fun onAdError() {
        LogUtils.d("onAdError")
        binding.refreshView.finishRefresh()
        adapter?.loadMoreComplete()
    }

    /**
     * An inner class, so its callbacks can reach this view's handler and loadGroMoreAds. success
     * goes on to the normal ad load, which later reports through onFeedAdLoad or onError.
     */
    private inner class SdkInitCallback : TTAdSdk.Callback {
        override fun success() {
            loadGroMoreAds()
        }

        override fun fail(code: Int, message: String?) {
            // 广告侧也要回报一次，否则本轮新闻不会显示
            handler?.sendMessage(Message().apply { what = 1 })
        }
    }
}
