/*
 * Loads paged news and ad items from the Baidu content SDK and hands them to suspending callers.
 * initAsync builds the NativeCPUManager with its listener and request settings, then releases the
 * caller's latch; fetchAds should only run after that. fetchAds asks the manager to load a page,
 * and the listener later pushes the converted list (or null on error) into a shared channel.
 * fetchAds then takes the next value from that channel and wraps it in a Result.
 */
package news.ads

import android.content.Context
import app.store.StoreConfig
import com.baidu.mobads.sdk.api.CPUAdRequest
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.bratenor.news.core.util.CpuDataConverter
import com.bratenor.news.core.util.LogUtils
import favorites.MmkvStorage
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 新闻广告管理类
 */
class NewsAdLoader(private val context: Context) {

    private var cpuManager: NativeCPUManager? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Unlimited buffer, so listener callbacks never wait on a slow reader; a null entry marks a
     * failed load.
     */
    private val repository = Channel<List<Any>?>(Channel.UNLIMITED)

    /** 各频道页共用一个加载器：一次只发一个请求，回来的结果才与请求一一对应 */
    private val fetchLock = Mutex()

    private fun configureManager(manager: NativeCPUManager?) {
        manager?.setRequestParameter(buildRequest().build())
        // Each request may take up to 20 seconds, and each page asks for 8 items.
        manager?.setRequestTimeoutMillis(20 * 1000)
        manager?.setPageSize(8)
    }

    private fun buildRequest(): CPUAdRequest.Builder {
        val subChannelId = StoreConfig.getBaiduSubChannelId()
        LogUtils.d("TAG_广告_Baidu", "初始化mSubChannelId = " + subChannelId)

        val requestBuilder = CPUAdRequest.Builder()
        requestBuilder.setDownloadAppConfirmPolicy(3)

        // Persisted random user id, generated once
        var userId = MmkvStorage.getString("STORE_OUTER_ID", null)
        // Only the first run generates an id; later runs reuse the stored one. A UUID string has
        // 36 characters, 32 once the dashes are removed, and the first 16 of those are kept.
        if (userId == null) {
            userId = UUID.randomUUID().toString()
            userId = userId.replace("-", "").substring(0, 16)
            MmkvStorage.putString("STORE_OUTER_ID", userId)
        }
        LogUtils.d("TAG_广告_Baidu", "自定义用户ID=$userId")
        requestBuilder.setCustomUserId(userId)

        // An empty sub-channel id is left off the request instead of being sent blank.
        if (subChannelId.isNotEmpty()) {
            LogUtils.d("TAG_广告_Baidu", "内容场景ID $subChannelId")
            requestBuilder.setSubChannelId(subChannelId)
        }

        val fontSize = StoreConfig.FontSizeStore.getFontSize()
        requestBuilder.setLpFontSize(fontSize)
        val lpDarkMode = false
        requestBuilder.setLpDarkMode(lpDarkMode)
        val isAdRecommendSwitchOpen = StoreConfig.isRecommendSwitchOn()
        LogUtils.i(NewsAdLoader::class.java.simpleName, "init: $isAdRecommendSwitchOpen")
        // The recommendation switch is sent as the string "1" or "0".
        requestBuilder.addExtra("locknews", if (isAdRecommendSwitchOpen) "1" else "0")
        return requestBuilder
    }

    /**
     * A null list becomes an empty list, so fetchAds reports it as success with no items.
     */
    private fun toNewsItems(data: MutableList<IBasicCPUData>?): List<Any> {
        val converter = CpuDataConverter()
        val items = mutableListOf<Any>()
        data?.forEach {
            items.add(converter.toListItem(it))
        }
        return items
    }

    private fun createManager() {
        val sid = StoreConfig.getAppSid()
        cpuManager = NativeCPUManager(context, sid, object : NativeCPUManager.CPUAdListener {
            override fun onAdError(msg: String?, errorCode: Int) {
                LogUtils.e("百度广告失败 $msg $errorCode")
                // The send is moved off the SDK callback into a coroutine on a background
                // dispatcher.
                scope.launch(Dispatchers.Default) {
                    repository.send(null)
                }
            }

            override fun onAdLoaded(data: MutableList<IBasicCPUData>?) {
                data?.forEach {
                    LogUtils.d(
                        "TAG_广告_Baidu",
                        if (it.type == "ad") ("百度广告： " + it.title) else ("百度资讯： " + it.title)
                    )
                }
                scope.launch(Dispatchers.Default) {
                    repository.send(toNewsItems(data))
                }
            }

            override fun onExitLp() {
            }

            override fun onDisLikeAdClick(position: Int, reason: String?) {
            }

            override fun onLpCustomEventCallBack(
                data: HashMap<*, *>?,
                listener: NativeCPUManager.DataPostBackListener?
            ) {
            }

            override fun onVideoDownloadFailed() {
            }

            override fun onVideoDownloadSuccess() {
            }
        })
    }

    fun release() {
        // With the manager cleared, a later fetchAds skips loadAd but still waits on the channel
        // for a value.
        cpuManager = null
    }

    fun initAsync(countDownLatch: CountDownLatch) {
        createManager()
        configureManager(cpuManager)
        countDownLatch.countDown()
    }

    /**
     * Only one caller at a time gets past the lock, so the next channel value answers the request
     * it just made.
     */
    suspend fun fetchAds(
        pageIndex: Int,
        channelId: Int,
        needAd: Boolean,
    ): Result<List<Any>> = fetchLock.withLock {
        LogUtils.d("TAG_广告_Baidu","正在加载广告1 pageIndex=$pageIndex channelId=$channelId needAd=$needAd")
        scope.async(Dispatchers.IO) {
            // If cpuManager is null, no load starts and nothing new reaches the channel for this
            // call.
            cpuManager?.loadAd(pageIndex, channelId, needAd)
        }.await()
        scope.async(Dispatchers.IO) {
            val data = repository.receive()
            // A null value, sent by onAdError, becomes a failure with IllegalStateException.
            if (data != null) Result.success(data) else Result.failure(IllegalStateException("No data received"))
        }.await()
    }

}
