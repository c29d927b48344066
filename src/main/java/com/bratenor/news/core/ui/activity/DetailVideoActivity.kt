/*
 * Plays one video at the top of a detail screen and fills a list under it with ad feed items, with
 * a favorite toggle and a font-size setting in the title bar. initView reads the intent into
 * detailData, sets up the player, handler, list and ad loader, then starts the first ad batch.
 * Each batch has two sources: NewsAdManager's channel ads and GroMore feed ads. Each source
 * reports through a main-looper Message with what = 1. When handleMessage has counted two reports,
 * the collected adItems are turned into feed items and appended to the adapter. List load-more
 * starts the next batch the same way, and onDestroy tears down the player, handler, adapter
 * providers, manager and coroutine scope.
 */
package com.bratenor.news.core.ui.activity

import ads.gromore.GroMoreBannerAd
import ads.gromore.GroMoreInitializer
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import app.BaseApplication
import bus.EventDispatcher
import callback.FontSizeListener
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.bratenor.news.core.R
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.databinding.ActivityDetailVideoBinding
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.view.NewsLinearLayoutManager
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.gone
import app.config.SiteConfig
import model2.DetailData
import dialog.FontSizeDialog
import model.Label
import favorites.AdInfo
import feed.AdItemWrapper
import feed.FeedItem
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ads.NewsAdManager
import player.VideoCallBackAdapter
import app.store.StoreConfig
import video.VideoPlayerManager

/**
 * The binding inflater passed to AbsDetailActivity supplies the binding that every init method
 * reads through binding.
 */
class DetailVideoActivity : AbsDetailActivity<ActivityDetailVideoBinding>(ActivityDetailVideoBinding::inflate) {

    /**
     * Built once in readIntentExtras; every later init step reads it, so readIntentExtras must run
     * first.
     */
    private lateinit var detailData: DetailData
    private lateinit var adapter: NewsListAdapterV2
    private lateinit var videoBuilder: GSYVideoOptionBuilder
    private lateinit var orientationUtils: OrientationUtils
    private var paused:Boolean = false
    /**
     * Raw ad objects collected for the current batch from both sources; loadAdsAsync swaps in a
     * fresh list per batch, so ads from an earlier batch are not rebuilt.
     */
    private var adItems: MutableList<Any> = ArrayList()
    /**
     * Backing list handed to the adapter; new feed items reach the screen through adapter.data.
     */
    private var adapterItems: MutableList<FeedItem> = ArrayList()
    /**
     * Main-looper handler that counts source reports; it is null before initHandler and after
     * onDestroy, so every send through handler?. is dropped then.
     */
    var handler: Handler? = null
        private set
    private var adLoader: GroMoreBannerAd? = null
    private var adInitialized: Boolean = false
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Set at each startAdLoad and subtracted in the onFeedAdLoad log to give the feed request time
     * in milliseconds.
     */
    var loadStartTime: Long = 0 // 加载开始时间（用于统计耗时）
        private set
    /**
     * Counts what = 1 reports within one batch; reaching 2 means both sources are done.
     */
    private val readyCount = AtomicInteger(0) // 已收到的加载回调次数

    private val newsAdManager: NewsAdManager by lazy { NewsAdManager(this) }
    /**
     * Sent as the subChannel parameter on every feed analytics event so they can be told apart
     * from other screens.
     */
    private val subChannel = "detail_video"

    companion object {
        /**
         * Packs the arguments into extras under the same keys readIntentExtras reads back, so a
         * key renamed here must be renamed there too.
         */
        fun start(
            mContext: Context,
            mUrl: String?,
            mVideoUrl: String?,
            mTitle: String?,
            mThumbUrl: String?,
            mChannelId: String?,
            isDetail: Boolean,
            favorite: AdInfo?
        ) {
            val intent = Intent(mContext, DetailVideoActivity::class.java)
            intent.putExtra("mUrl", mUrl)
            intent.putExtra("mVideoUrl", mVideoUrl)
            intent.putExtra("mThumbUrl", mThumbUrl)
            intent.putExtra("mChannelId", mChannelId)
            // A null title is replaced here, so the title extra read later is never null when
            // launched through start.
            intent.putExtra("mTitle", mTitle ?: "加载中...")
            intent.putExtra("isDetail", isDetail)
            intent.putExtra("favorite", favorite)
            mContext.startActivity(intent)
        }
    }

    /**
     * The order matters: detailData must exist before the title bar, player and list read it. The
     * handler and adapter must exist before onLoadMore, because ad reports go through the handler
     * and results go into the adapter.
     */
    override fun initView() {
        readIntentExtras()
        initStatusBar()
        initTitleBar()
        initVideoPlayer()
        initHandler()
        initRecyclerView()
        initAdLoader()

        // Starts the first ad batch; later batches come from the list's load-more listener.
        onLoadMore()
    }

    /**
     * Wrapped in runOnUiThread so the selected state of the favorite view is changed on the main
     * thread whatever thread calls this.
     */
    override fun onFavoriteStateChanged(isFavorite: Boolean) {
        runOnUiThread {
            binding.titleBar.favoriteView.isSelected = isFavorite
        }
    }

    /**
     * Copies the start extras into detailData; a missing boolean extra counts as not a detail
     * page.
     */
    private fun readIntentExtras() {
        val mUrl = intent.getStringExtra("mUrl")
        val mTitle = intent.getStringExtra("mTitle")
        val mVideoUrl = intent.getStringExtra("mVideoUrl")
        val mChannelId = intent.getStringExtra("mChannelId")
        val mThumbUrl = intent.getStringExtra("mThumbUrl")
        val mIsDetail = intent.getBooleanExtra("isDetail", false)

        try {
            // From API 33 the typed getSerializableExtra overload is used; older versions use the
            // untyped call and cast to AdInfo.
            val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("favorite", AdInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("favorite") as AdInfo?
            }
            // Any exception from reading or casting the extra skips setFavorite and is only
            // logged; detailData is still built below from getFavorite().
            setFavorite(value)
        }catch (e: Exception){
            LogUtils.d("TAG_详情", "没有Favorite")
        }
        detailData = DetailData(mUrl, mTitle, mChannelId, mIsDetail, getFavorite(), mVideoUrl, mThumbUrl)
    }

    /**
     * Does nothing until adLoader exists. On success the container holds only the new banner view;
     * on failure it is emptied, so a stale banner is never left behind.
     */
    private fun showBannerAd() {
        adLoader?.loadBanner(
            this@DetailVideoActivity,
            { bannerAdView ->
                binding.layoutBannerContainer.apply {
                    removeAllViews()
                    addView(bannerAdView)
                }
            },
            {
                binding.layoutBannerContainer.apply {
                    removeAllViews()
                }
            }
        )
    }

    /**
     * Posts a Label event on EventDispatcher after the font size is stored, so listeners elsewhere
     * can react to the change.
     */
    private fun postEmptyEvent() {
        EventDispatcher.getInstance().postEvent(Label(""))
    }

    private fun resetReadyCount() {
        readyCount.set(0)
    }

    private fun initRecyclerView() {
        // A null channel id or favorite channel name falls back to an empty string, so
        // MultiChannel always gets non-null text.
        adapter = NewsListAdapterV2(this, adapterItems, MultiChannel(0, detailData.channelId ?: "", getFavorite()?.channelName ?: ""))
        adapter.setEnableLoadMore(true)

        binding.recyclerView.run {
            layoutManager = NewsLinearLayoutManager(this@DetailVideoActivity)
            // Inside run, a bare adapter means the RecyclerView's own property, so the activity's
            // adapter has to be named with this@DetailVideoActivity. Reaching the end of the list
            // calls onLoadMore and starts a new batch.
            this@DetailVideoActivity.adapter.setOnLoadMoreListener({ onLoadMore() }, this)
            adapter = this@DetailVideoActivity.adapter
        }
    }

    /**
     * Runs once both sources of a batch have reported. An empty batch only ends the load-more
     * state; otherwise the ads are built into feed items and appended.
     */
    private fun refreshAdItems() {
        if (adItems.isEmpty()) {
            finishLoadMore()
            return
        }
        val feedItems = newsAdManager.buildFeedWithDefaults(adItems)
        postAdItems(feedItems)
    }

    private fun postAdItems(list: List<FeedItem>?) {
        // Posted through the handler so the adapter is changed on the main thread. A null list
        // posts a task that does nothing and leaves load-more open.
        handler?.post {
            list?.let {
                adapter.data.addAll(list)
                adapter.loadMoreComplete()
            }
        }
    }

    /**
     * Only what = 1 counts as a report, but the count is checked on every message. For example,
     * the feed callback makes it 1 and nothing happens; the manager's addItems makes it 2, it
     * resets to 0 and refreshAdItems runs.
     */
    private fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            incrementReadyCount()
        }
        // The reset happens before refreshAdItems, so an exception inside the refresh is logged
        // without leaving the count stuck at 2.
        if (readyCount.get() == 2) { // 等待2次回调后再处理
            resetReadyCount()
            try {
                refreshAdItems()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("TAG_广告_GroMore", "handlerIndex error ${e.message}")
            }
        }
    }

    private fun incrementReadyCount() {
        readyCount.incrementAndGet()
    }

    /**
     * Creates the loader only once; startAdLoad calls this again on every batch, and later calls
     * do nothing.
     */
    private fun initAdLoader() {
        if (adLoader == null) {
            val loader = GroMoreBannerAd(SiteConfig.growMoreDetailCodeId)
            loader.init(this)
            adLoader = loader
        }
    }

    /**
     * The player is set up and starts at once. Rotation handling stays off until the video is
     * prepared and while the screen is locked.
     */
    private fun initVideoPlayer() {
        binding.videoPlayer.setUp(detailData.videoUrl, true, detailData.title)
        orientationUtils = OrientationUtils(this, binding.videoPlayer)
        // Disabled here and enabled in onPrepared, so the screen does not rotate for a video that
        // has not loaded yet.
        orientationUtils.setEnable(false)
        videoBuilder = GSYVideoOptionBuilder()
            .setUrl(detailData.videoUrl)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setCacheWithPlay(false)
            .setVideoTitle(detailData.title)
            .setVideoAllCallBack(object : VideoCallBackAdapter() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // From here on orientationUtils may rotate the screen.
                    orientationUtils.setEnable(true)
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    LogUtils.e("TAG_详情", "播放失败 url=$url error=$objects")
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Leaving fullscreen returns the screen to portrait.
                    orientationUtils.backToProtVideo()
                }
            })
            .setLockClickListener { _, lock -> orientationUtils.setEnable(!lock) }

        // Applies every builder option above to the player in the layout.
        videoBuilder.build(binding.videoPlayer)
        val backButton = binding.videoPlayer.backButton
        backButton.gone()
        binding.videoPlayer.startPlayLogic()

        //直接横屏
        binding.videoPlayer.fullscreenButton.setOnClickListener(View.OnClickListener {
            orientationUtils.resolveByClick()
            // The fullscreen button switches to landscape through orientationUtils first, then
            // opens the player's window fullscreen.
            binding.videoPlayer.startWindowFullscreen(this@DetailVideoActivity, true, true)
        })
    }

    private fun initHandler() {
        handler = Handler(
            Looper.getMainLooper(),
            Handler.Callback { msg: Message ->
                handleMessage(msg)
                // Returning false lets the Handler go on to its own handleMessage after this
                // callback has counted the message.
                false
            })
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarView(binding.toolbar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.bar_background)
            .navigationBarDarkIcon(true)
            .init()
    }

    private fun initTitleBar() {
        val titleBar = binding.titleBar

        titleBar.onBackInvoke = { finish() }

        // Pages opened as not-detail hide the title bar actions; others show them.
        if (!detailData.isDetail) {
            titleBar.hideActions()
        }else{
            titleBar.showActions()
        }

        titleBar.onSettingInvoke = {
            FontSizeDialog(this, object : FontSizeListener {
                override fun onFontSizeChanged(textSize: CpuLpFontSize) {
                    StoreConfig.FontSizeStore.setFontSize(textSize)
                    postEmptyEvent()
                }
            }).show()
        }

        // Reads the view's current selection to choose add or remove, then flips the selection at
        // once, without waiting for the async call to finish.
        titleBar.onCollectInvoke = { v ->
            val currentState = v.isSelected
            val newState = !currentState
            if (!currentState) {
                runOnUiThread { Toast.makeText(this@DetailVideoActivity, "收藏成功", Toast.LENGTH_SHORT).show() }
                addFavoriteAsync()
            } else {
                runOnUiThread { Toast.makeText(this@DetailVideoActivity, "已取消收藏", Toast.LENGTH_SHORT).show() }
                removeFavoriteAsync()
            }
            v.isSelected = newState
        }

        // Runs after every listener is set, so the saved favorite state can be checked when the
        // screen opens.
        checkFavoriteAsync()
    }

    private fun initTTSdk() {
        // If the SDK is already up, load at once; otherwise loading starts only from the success
        // callback, and a failed start only reports this batch's feed side as done.
        if (TTAdSdk.isSdkReady()) {
            startAdLoad()
            return
        }
        // The initializer runs with the application context before TTAdSdk.start.
        GroMoreInitializer.init(BaseApplication.getContext())
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                LogUtils.d("TAG_广告_GroMore", "success: " + TTAdSdk.isSdkReady())
                startAdLoad()
            }

            override fun fail(code: Int, msg: String) {
                LogUtils.d("TAG_广告_GroMore", "fail:  code = $code msg = $msg")
                handler?.sendMessage(Message().apply { what = 1 })
            }
        })
    }

    /**
     * Starts one batch. The manager load and the GroMore feed request each send exactly one what =
     * 1 report, which handleMessage pairs up.
     */
    private fun loadAdsAsync() {
        adItems = ArrayList()
        //加载广告
        newsAdManager.runWhenReady {
            scope.launch(Dispatchers.IO) {
                // A missing channel id, or one that does not parse as an Int, skips the manager
                // load; addItems still reports this batch, with nothing to add.
                detailData.channelId?.let { channelId ->
                    channelId.toIntOrNull()?.let { id ->
                        val list = newsAdManager.loadAds(id)
                        withContext(Dispatchers.Main) {
                            addItems(list)
                        }
                    }
                } ?: withContext(Dispatchers.Main) { addItems(null) }
            }
        }
        // The SDK check and start are launched on the main dispatcher, apart from the manager
        // load, so the two sources can finish in either order.
        scope.launch(Dispatchers.Main) {
            initTTSdk()
        }
    }

    /**
     * Called once the SDK is ready. It requests a feed batch every time, but shows the banner only
     * once for the life of the activity.
     */
    private fun startAdLoad() {
        loadStartTime = System.currentTimeMillis()
        LogUtils.d("TAG_广告_GroMore", "loadGroMoreAds")
        // 初始化 GroMore 广告加载器
        initAdLoader()
        requestFeedAds()
        // 初始化 Banner广告
        if (!adInitialized) {
            adInitialized = true
            showBannerAd()
        }
    }

    private fun onLoadMore() {
        loadAdsAsync()
    }

    /**
     * Every outcome sends one what = 1 report: an error, an empty result or a loaded list. This
     * keeps the two-report count in step for each batch.
     */
    private fun requestFeedAds() {
        adLoader?.loadFeedAd(object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.e("TAG_广告_GroMore", "onError: $code $message")
                val msg = Message().apply {
                    what = 1
                }
                handler?.sendMessage(msg)
                AnalyticsHelper.onEvent(
                    BaseApplication.getContext(),
                    "ad_gm_feed_error",
                    "GroMore Feed请求广告失败",
                    hashMapOf("subChannel" to subChannel)
                )
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                try {
                    AnalyticsHelper.onEvent(
                        BaseApplication.getContext(),
                        "ad_gm_feed_ok",
                        "GroMore Feed请求广告成功",
                        hashMapOf(
                            "size" to (ads?.size ?: 0).toString(),
                            "subChannel" to subChannel
                        )
                    )
                }catch (e: Exception) {
                    e.printStackTrace()
                }
                // A null or empty result still reports, so the batch can finish with only the
                // manager's ads.
                if (ads.isNullOrEmpty()) {
                    val msg = Message().apply {
                        what = 1
                    }
                    handler?.sendMessage(msg)
                    return
                }

                // 设置广告交互监听器
                ads.forEach { ad ->
                    ad.setExpressRenderListener(object : MediationExpressRenderListener {
                        override fun onAdClick() {
                            LogUtils.d("TAG_广告_GroMore", "onAdClicked")
                            AnalyticsHelper.onEvent(
                                BaseApplication.getContext(),
                                "ad_gm_feed_click",
                                "GroMore_Feed广告点击",
                                hashMapOf(
                                    "oaid" to StoreConfig.getOaid(),
                                    "market" to StoreConfig.getMarketChannel(),
                                    "subChannel" to subChannel
                                )
                            )
                        }

                        override fun onAdShow() {
                            LogUtils.d("TAG_广告_GroMore", "onAdShow")
                            AnalyticsHelper.onEvent(
                                BaseApplication.getContext(),
                                "ad_gm_feed_exp",
                                "GroMore_Feed广告展示",
                                hashMapOf(
                                    "oaid" to StoreConfig.getOaid(),
                                    "market" to StoreConfig.getMarketChannel(),
                                    "subChannel" to subChannel
                                )
                            )
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            LogUtils.e("TAG_广告_GroMore", "onRenderFail")
                            AnalyticsHelper.onEvent(
                                BaseApplication.getContext(),
                                "ad_gm_feed_render_error",
                                "GroMore Feed渲染广告失败",
                                hashMapOf(
                                    "oaid" to StoreConfig.getOaid(),
                                    "market" to StoreConfig.getMarketChannel(),
                                    "subChannel" to subChannel
                                )
                            )
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                            LogUtils.d("TAG_广告_GroMore", "onRenderSuccess")
                            AnalyticsHelper.onEvent(
                                BaseApplication.getContext(),
                                "ad_gm_feed_render_ok",
                                "GroMore Feed渲染广告成功",
                                hashMapOf("subChannel" to subChannel)
                            )
                        }
                    })

                    // 渲染广告
                    ad.render()
                }

                // 转换为包装列表
                val feedItems = ads.map { AdItemWrapper(ttFeedAd = it) }
                // The wrapped feed ads join the manager's ads in the same batch list before the
                // report is sent.
                adItems.addAll(feedItems)

                LogUtils.d(
                    "TAG_广告_GroMore",
                    "onFeedAdLoad: $ads 耗时 =  ${System.currentTimeMillis() - loadStartTime}ms"
                )

                // Sent only after the ads are added, so refreshAdItems sees them if this is the
                // second report.
                val msg = Message().apply {
                    what = 1
                }
                handler?.sendMessage(msg)
            }
        })
    }

    /**
     * Records the manager's result. A null list adds nothing but still reports, so the batch count
     * still reaches 2.
     */
    private fun addItems(ads: List<Any>?) {
        ads?.let {
            adItems.addAll(it)
        }
        val msg = Message().apply {
            what = 1
        }
        handler?.sendMessage(msg)
    }

    /**
     * Ends the load-more state with nothing added, so the list can ask again later.
     */
    private fun finishLoadMore() {
        adapter.loadMoreComplete()
    }

    /**
     * Always resets to portrait first. If VideoPlayerManager reports that it left fullscreen, the
     * back press is used up and the activity stays open.
     */
    override fun onBackPressed() {
        orientationUtils.backToProtVideo()
        if (VideoPlayerManager.backFromFullscreen(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released whether or not it reached onPrepared.
        binding.videoPlayer.currentPlayer.release()
        orientationUtils.releaseListener()
        // Clearing and nulling the handler turns ad callbacks that arrive after destruction into
        // no-ops.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        adapter.releaseProviders()
        newsAdManager.release()
        // Cancelling the scope stops manager loads and SDK starts that are still pending.
        scope.cancel()
    }

    /**
     * Pauses through currentPlayer, so a fullscreen player is paused as well.
     */
    override fun onPause() {
        super.onPause()
        binding.videoPlayer.currentPlayer.onVideoPause()
        paused = true
    }

    /**
     * Resumes the same current player that onPause paused.
     */
    override fun onResume() {
        super.onResume()
        binding.videoPlayer.currentPlayer.onVideoResume()
        paused = false
    }
}
