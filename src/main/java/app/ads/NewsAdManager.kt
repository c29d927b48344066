/*
 * Manages feed ads: it initialises one NewsAdLoader in the background before running the caller's
 * work, fetches ad items for a channel through that loader, and merges ads with news items into
 * the feed order. loadAds fetches nothing until initialisation has stored adLoader. buildFeed uses
 * none of the fields and only reorders the list it is given.
 */
package app.ads

import android.content.Context
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.news.core.util.LogUtils
import feed.AdItemWrapper
import feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import news.ads.NewsAdLoader
import java.util.concurrent.CountDownLatch

class NewsAdManager(private val appContext: Context) {
    private var adLoader: NewsAdLoader? = null
    private var adsLoaded = false
    /**
     * Index handed to fetchAds; it starts at 2 and grows by one on each fetch, across all loadAds
     * calls.
     */
    private var adIndex = 2
    private var adList = mutableListOf<Any>()

    private val scope = CoroutineScope(Dispatchers.IO)

    fun release() {
        adLoader?.release()
    }

    /**
     * Once loaded, invoke runs at once on the calling thread; otherwise initialisation followed by
     * invoke is handed to BackgroundExecutor.execute2.
     */
    fun runWhenReady(invoke: () -> Unit) {
        if (!adsLoaded) {
            BackgroundExecutor.execute2 { initLoader(invoke) }
        } else {
            invoke()
        }
    }

    @Synchronized
    private fun initLoader(invoke: () -> Unit) {
        // A call queued before the first initialisation finished reuses that loader.
        if (adsLoaded) return invoke()
        val latch = CountDownLatch(1)
        val loader = NewsAdLoader(appContext)
        loader.initAsync(latch)
        adLoader = loader
        // Blocks while holding the monitor until the latch given to initAsync is counted down, so
        // concurrent initLoader calls wait here.
        latch.await()
        invoke()
        // Set only after invoke returns, so if invoke throws, the next runWhenReady call builds a
        // new loader.
        adsLoaded = true
    }


    /**
     * 加载广告
     */
    suspend fun loadAds(channelId: Int): List<Any>? {
        LogUtils.d("TAG_广告_Baidu", "loadAds start")
        // loadAds suspends on await, so the caller gets the merged list or any exception thrown
        // inside.
        val deferredAds = scope.async {
            // 加载百度广告
            val bdAdList = mutableListOf<Any>()
            bdAdList.forEach { ads ->
                (ads as FeedItem).bdChannelId = channelId
            }
            // 加载指定数量的广告
            val jobs = listOf(
                scope.async {
                    LogUtils.d("TAG_广告_Baidu", "是否加载百度广告 = ${false}")
                    // With no loader the lambda yields null, which the loop below logs as a
                    // failure.
                    adLoader?.let { loader ->
                        loader.fetchAds(adIndex++, channelId, false).onSuccess {
                            // 处理成功的情况
                            LogUtils.d("TAG_广告_Baidu", "bdAdLoader2.loadAd success")
                        }.onFailure { exception ->
                            // 处理失败的情况
                            LogUtils.d("TAG_广告_Baidu", "bdAdLoader2.loadAd failure ${exception.message}")
                        }
                    }
                }
            )
            val adResults = jobs.awaitAll()
            // Failed or null results add nothing, so the returned list can be empty but is not
            // null.
            adResults.forEach { result ->
                if (null != result && result.isSuccess) {
                    val nativeFeeds = result.getOrNull()
                    LogUtils.d("TAG_广告_Baidu", "加载百度资讯成功 ${nativeFeeds?.size}")
                    nativeFeeds?.let { bdAdList.addAll(it) }
                } else {
                    LogUtils.e("TAG_广告_Baidu", "加载百度资讯失败 ${result?.exceptionOrNull()}")
                }
            }

            LogUtils.d("TAG_广告_Baidu", "loadAds 加载广告 = $bdAdList")
            bdAdList
        }
        return deferredAds.await()
    }

    /**
     * 初始化广告列表
     */
    fun buildFeed(newslist: List<Any>?, gdtAd: Boolean? = false): MutableList<FeedItem> {
        if (null == newslist) {
            return mutableListOf()
        }

        // Ads are the AdItemWrapper items and posts are news items that are neither novels nor
        // ads; novels only pad the posts, and every other element is dropped.
        val fullAdList = newslist.filterIsInstance<AdItemWrapper>().toMutableList()
        val fullPostList = newslist.filterIsInstance<CpuNativeNewsListItem>()
            .filter { !it.isNovel && !it.isAd }.toMutableList()
        val novelList = newslist.filterIsInstance<CpuNativeNewsListItem>().filter { it.isNovel }

        // 如果资讯数量小于 8，添加 novel 类型数据补足，超过 8 条则截断为 8 条
        if (fullPostList.size < 8 && novelList.isNotEmpty()) {
            // Example: 5 posts and 10 novels append 3 novels after the posts, giving 8.
            val novelsToAdd = novelList.take(8 - fullPostList.size)
            fullPostList.addAll(novelsToAdd)
        } else if (fullPostList.size > 8) {
            fullPostList.subList(8, fullPostList.size).clear()
        }

        // 对数据重新排序
        val finalAdList = mutableListOf<FeedItem>()
        var postIndex = 0
        var adIndex = 0
        // With gdtAd true, the first ad leads and no post is placed before the loop.
        if (gdtAd == true) {
            // 如果开启了广点通广告，第一条数据为广点通广告
            if (fullAdList.isNotEmpty()) {
                finalAdList += fullAdList[postIndex]
                adIndex++
            }
        } else {
            // 如果不开启广点通广告
            // 第一条数据为资讯
            if (postIndex < fullPostList.size) {
                finalAdList += fullPostList[postIndex]
                postIndex++
            }
            // 第二条数据为百度广告
            if (adIndex < fullAdList.size) {
                finalAdList += fullAdList[adIndex]
                adIndex++
            }
        }
        // 从第三条数据开始，按照两个普通资讯、一个百度广告交叉添加到列表
        while (postIndex < fullPostList.size || adIndex < fullAdList.size) {
            for (i in 0 until 2) {
                if (postIndex < fullPostList.size) {
                    finalAdList += fullPostList[postIndex]
                    postIndex++
                }
            }
            if (adIndex < fullAdList.size) {
                finalAdList += fullAdList[adIndex]
                adIndex++
            }
        }

        // 如果配置的百度广告数量为 3 且全量资讯大于 6 条，删除多余资讯
        if (fullAdList.size == 3 && fullPostList.size > 6) {
            val nonAdCount = if (finalAdList.isNotEmpty()) {
                finalAdList.filter { it !is AdItemWrapper }.size
            } else {
                0
            }
            if (nonAdCount > 6) {
                var i = 0
                // Scanning from the end keeps removeAt from shifting items not yet visited.
                for (j in finalAdList.size - 1 downTo 0) {
                    val item = finalAdList[j]
                    if (item !is AdItemWrapper) {
                        finalAdList.removeAt(j)
                        i++
                        if (i == nonAdCount - 6) {
                            return finalAdList
                        }
                    }
                }
            }
        }

        return finalAdList
    }

    /**
     * 第一条添加广点通广告
     */
    fun buildFeedWithDefaults(newslist: List<Any>?): MutableList<FeedItem> {
        // Same as buildFeed with gdtAd true, so the first ad leads the feed.
        return buildFeed(newslist, true)
    }
}
