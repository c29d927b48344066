/*
 * Drives the whole home pager on Robolectric against a content feed read from a temporary JSON
 * file, whose path goes through the NativeCPUManager.FEED_FILE_PROPERTY system property and is
 * cleared in tearDown. The main test saves a three-channel server list and waits until
 * NewsAdManager is ready. It then checks the tabs, the first page, load-more, top refresh, dislike
 * and channel switching, polling with waitFor. Rows and refresh state are read straight from each
 * page's adapter and header view.
 */
package com.bratenor.news.core.ui.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.ads.NewsAdManager
import app.store.StoreConfig
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.view.NewsItemViewImplV3
import com.bratenor.news.core.ui.view.hintview.HeaderHintViewWrapper
import com.flyco.tablayout.SlidingTabLayout
import feed.AdItemWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** 首页：频道页签、内容 SDK 新闻与信息流广告合并、加载更多、刷新、切换频道、空频道、不喜欢删行 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class NewsPagerViewTest {

    private val feedFile: File = File.createTempFile("feed", ".json")

    @After
    fun tearDown() {
        System.clearProperty(NativeCPUManager.FEED_FILE_PROPERTY)
        feedFile.delete()
    }

    /**
     * Up to 400 rounds, each advancing the main looper by 20 ms and sleeping 10 ms of real time so
     * background work can post its results; the test fails with the given name if the condition
     * never holds.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * items("A", 2) gives two news objects titled A1 and A2, comma-joined for splicing into a JSON
     * array, each with one image URL to a nonexistent file.
     */
    private fun items(prefix: String, n: Int) = (1..n).joinToString(",") {
        """{"type":"news","title":"$prefix$it","smallImageUrls":["file:/nonexistent/$prefix$it.jpg"]}"""
    }

    /**
     * first throws NoSuchElementException if the ViewPager has not yet created the page with that
     * channel name as a child.
     */
    private fun ViewPager.page(name: String) = (0 until childCount).map { getChildAt(it) }
        .filterIsInstance<NewsItemViewImplV3>().first { it.getChannelName() == name }

    private fun NewsItemViewImplV3.refreshView(): RefreshAndLoadMoreView = findViewById(R.id.refresh_view)
    private fun NewsItemViewImplV3.adapter() = refreshView().listView.adapter as NewsListAdapterV2
    private fun NewsItemViewImplV3.rows() =
        adapter().data.map { if (it is AdItemWrapper) "ad" else (it as CpuNativeNewsListItem).title }
    private fun NewsItemViewImplV3.refreshing() = (0 until refreshView().childCount)
        .map { refreshView().getChildAt(it) }.filterIsInstance<HeaderHintViewWrapper>().single().visibility == View.VISIBLE

    /**
     * Depth-first search by tag; returns the first match in child order, or null.
     */
    private fun View.find(tag: String): View? =
        if (this.tag == tag) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(tag) } }

    @Test
    fun homeListsChannelsLoadsMoreRefreshesSwitchesAndDislikes() {
        // The expected rows fit 8 items a page: channel 1001 has 16, so page 2 starts at (2-1)*8 %
        // 16 = 8, A9, and page 3 wraps to (3-1)*8 % 16 = 0, A1; 1002 has 10 and 1003 none.
        feedFile.writeText("""{"channels":{"1001":{"name":"甲","items":[${items("A", 16)}]},
            "1002":{"name":"乙","items":[${items("B", 10)}]},"1003":{"name":"丙","items":[]}}}""")
        System.setProperty(NativeCPUManager.FEED_FILE_PROPERTY, feedFile.path)
        StoreConfig.AuditStore.setAuditMode(false)
        StoreConfig.AuditStore.saveServerChannelList(
            listOf(ChannelItem("1001", "甲", 0), ChannelItem("1002", "乙", 0), ChannelItem("1003", "丙", 0))
        )
        val manager = NewsAdManager(RuntimeEnvironment.getApplication())
        val ready = CountDownLatch(1)
        manager.runWhenReady { ready.countDown() }
        assertTrue(ready.await(10, TimeUnit.SECONDS))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pagerView = NewsPagerView(activity, null, 0, manager)
        activity.setContentView(pagerView)
        val tabs = pagerView.findViewById<SlidingTabLayout>(R.id.tab_layout)
        // The tab titles must match the saved server list in its order.
        assertEquals(listOf("甲", "乙", "丙"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })

        // 首次进入刷新第一页：内容 SDK 第 2 页（A9..A16）与三条 GroMore 广告按 buildFeed 排列（三条广告时只留 6 条资讯）
        val pager = pagerView.findViewById<ViewPager>(R.id.view_pager)
        waitFor("pages laid out") { pager.childCount > 0 }
        val first = pager.page("甲")
        // With three ads, ads sit at indices 1, 4 and 7 of nine rows, leaving six news items.
        val firstPage = listOf("A9", "ad", "A10", "A11", "ad", "A12", "A13", "ad", "A14")
        // Also waiting for the header to hide keeps the check from racing a refresh that has
        // already filled nine rows.
        waitFor("first page") { first.rows().size == 9 && !first.refreshing() }
        assertEquals(firstPage, first.rows())

        // 滑到底加载更多：追加下一页
        first.refreshView().listView.scrollToPosition(8)
        // Scrolling to index 8, the last row, triggers load-more, and the next page is appended to
        // reach 18 rows.
        waitFor("load more") { first.rows().size == 18 }
        assertEquals(firstPage + listOf("A1", "ad", "A2", "A3", "ad", "A4", "A5", "ad", "A6"), first.rows())

        // 回顶刷新按钮：替换整个列表
        first.findViewById<View>(R.id.btn_top_refresh).performClick()
        // The top refresh is expected to restart from the same page, so the list again equals
        // firstPage.
        waitFor("refresh") { first.rows().size == 9 && !first.refreshing() }
        assertEquals(firstPage, first.rows())

        // 广告行的“不喜欢”删掉这一行（之后列表末尾若露出会自动加载更多）
        first.refreshView().listView.scrollToPosition(0)
        // Scrolling back to the top binds the ad row at index 1, so its view tagged dislike exists
        // before the click.
        waitFor("ad row shown") { first.refreshView().listView.find("dislike") != null }
        first.refreshView().listView.find("dislike")!!.performClick()
        // filterIndexed drops index 1, the first ad; only eight rows are compared because more may
        // load after the removal.
        waitFor("dislike") { first.rows().take(8) == firstPage.filterIndexed { i, _ -> i != 1 } }

        // 切换到第二个频道：加载该频道
        pager.currentItem = 1
        val second = pager.page("乙")
        // At least nine rows, not exactly nine, since a load-more may already have appended.
        waitFor("second channel") { second.rows().size >= 9 && !second.refreshing() }
        val rows = second.rows().take(9)
        assertEquals(listOf(1, 4, 7), rows.indices.filter { rows[it] == "ad" })
        assertTrue(rows.filter { it != "ad" }.all { it!!.startsWith("B") })

        // 空频道：刷新结束
        pager.currentItem = 2
        val empty = pager.page("丙")
        // Channel 1003 has no items, so the feed answers with an error; the page must still end
        // its refresh and hide the loading dots.
        waitFor("empty channel") { !empty.refreshing() }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.loading_flash_view).visibility)
    }

    @Test
    fun channelWithoutNumericIdStillFinishesLoading() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built directly, with no pager and no feed-file property; the test passes only if the
        // loading dots reach GONE within waitFor's limit.
        val page = NewsItemViewImplV3(activity, null, 0, MultiChannel(0, "news", "丁"), NewsAdManager(activity.application))
        activity.setContentView(page)
        page.loadInitialNews()
        waitFor("loading done") { page.findViewById<View>(R.id.loading_flash_view).visibility == View.GONE }
    }
}
