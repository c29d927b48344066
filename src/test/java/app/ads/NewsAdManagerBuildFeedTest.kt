/*
 * Fixes the order in which NewsAdManager.buildFeed and buildFeedWithDefaults interleave content
 * rows with ad wrappers, both handed in as one mixed list. Rows are made with the same
 * CpuDataConverter the app uses. names() turns a result into labels such as P3 or A2, numbering
 * ads by their place in the given ad list, so the expected order can be written out.
 */
package app.ads

import android.content.ContextWrapper
import com.baidu.mobads.sdk.api.FeedCpuData
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import com.bratenor.news.core.util.CpuDataConverter
import com.google.gson.JsonObject
import feed.AdItemWrapper
import feed.FeedItem
import org.junit.Assert.assertEquals
import org.junit.Test

/** NewsAdManager.buildFeed 的排列规则（普通单元测试） */
class NewsAdManagerBuildFeedTest {

    private val manager = NewsAdManager(ContextWrapper(null))

    private fun cpu(title: String, type: String = "news"): CpuNativeNewsListItem =
        CpuDataConverter().toListItem(FeedCpuData(JsonObject().apply {
            addProperty("title", title)
            addProperty("type", type)
        }, "1022", "推荐"))

    private fun posts(n: Int, prefix: String = "P") = (1..n).map { cpu("$prefix$it") }
    private fun ads(n: Int) = (1..n).map { AdItemWrapper() }

    private fun names(feed: List<FeedItem>, ads: List<AdItemWrapper>) =
        feed.map { if (it is AdItemWrapper) "A${ads.indexOf(it) + 1}" else (it as CpuNativeNewsListItem).title }

    @Test
    fun firstPostThenAdThenTwoPostsPerAd() {
        val a = ads(2)
        // Five posts and two ads: one post comes first, then each ad is followed by two posts, so
        // all five posts fit.
        assertEquals(listOf("P1", "A1", "P2", "P3", "A2", "P4", "P5"), names(manager.buildFeed(posts(5) + a), a))
    }

    @Test
    fun atMostEightPostsAndNovelsFillUpAndBaiduAdsAreDropped() {
        // Ten posts alone are cut to eight. In the mixed list the item of type ad is dropped, and
        // novels fill the places after the five posts up to the same eight.
        assertEquals((1..8).map { "P$it" }, names(manager.buildFeed(posts(10)), emptyList()))
        val mixed = posts(5) + listOf(cpu("广告", "ad")) + posts(4, "N").map { cpu(it.title!!, "novel") }
        assertEquals(listOf("P1", "P2", "P3", "P4", "P5", "N1", "N2", "N3"), names(manager.buildFeed(mixed), emptyList()))
    }

    @Test
    fun withThreeAdsOnlySixPostsAreKept() {
        val a = ads(3)
        // With three ads the pattern ends after the third ad's single post, so only six of the
        // eight posts stay.
        assertEquals(listOf("P1", "A1", "P2", "P3", "A2", "P4", "P5", "A3", "P6"), names(manager.buildFeed(posts(8) + a), a))
    }

    @Test
    fun adFirstWithDefaultsAndAdsAloneWithoutPosts() {
        val a = ads(2)
        // buildFeedWithDefaults puts the first ad ahead of any post. Without posts, buildFeed
        // returns the ads alone, and a null input gives an empty list.
        assertEquals(listOf("A1", "P1", "P2", "A2", "P3"), names(manager.buildFeedWithDefaults(posts(3) + a), a))
        val alone = ads(3)
        assertEquals(listOf("A1", "A2", "A3"), names(manager.buildFeed(alone), alone))
        assertEquals(0, manager.buildFeed(null).size)
    }
}
