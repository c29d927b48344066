/*
 * Tests PrepareModeFragment, the audit-mode home page, against a per-test ApiServerStub. The
 * server's articles/1022.json file also supplies the expected titles. openReviewPage adds the
 * fragment to a bare FragmentActivity and returns the refresh view of the page named 推荐. The tests
 * compare the adapter's titles with the file through first page, load more, refresh and a failed
 * refresh, and follow a row into DetailAdActivity to check the favorite it stores. waitFor
 * advances virtual and real time together because network and database work runs on other threads.
 */
package com.bratenor.news.core.ui.fragment

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.store.StoreConfig
import com.bratenor.news.core.R
import com.bratenor.news.core.net.ArticleListItem
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.ui.activity.DetailAdActivity
import com.bratenor.news.core.ui.view.RefreshAndLoadMoreView
import com.bratenor.news.core.ui.view.hintview.HeaderHintViewWrapper
import com.bratenor.news.core.util.BdCpuUtils
import com.bratenor.stub.server.ApiServerStub
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pager.NewsPage
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.time.Duration

/** 审核模式首页：应用服务器的文章列表，加载更多、刷新、服务器出错，从列表打开的文章可收藏 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PrepareModeFragmentTest {

    /**
     * Each test instance starts its own server, and tearDown stops it.
     */
    private val server = ApiServerStub().startAndPointApp()

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Makes up to 400 rounds of 20 ms virtual plus 10 ms real time: about 8 s virtual and 4 s
        // real.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    private val articles by lazy {
        // Read from the file the server serves, so the 10 + 2 page split checked below follows
        // that file.
        Gson().fromJson(File(server.dataDir, "articles/1022.json").readText(), Array<ArticleListItem>::class.java)
    }
    /**
     * lazy builds the activity on first use, after the server is running.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    /** 审核模式下打开首页，返回“推荐”频道的列表 */
    private fun openReviewPage(): RefreshAndLoadMoreView {
        // Audit mode is set before the fragment is added so the page starts in that mode.
        StoreConfig.AuditStore.setAuditMode(true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PrepareModeFragment()).commitNow()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        waitFor("pages laid out") { pager.childCount > 0 }
        // Picks the page by channel name, not position. first throws if no page matches, and the
        // cast requires every child to be a NewsPage.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { (it as NewsPage).getChannelName() == "推荐" }
        return page.findViewById(R.id.refresh_view)
    }

    @Test
    fun reviewPageListsLoadsMoreRefreshesAndKeepsRowsOnServerError() {
        val refreshView = openReviewPage()
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.tab_layout)
        // Tab titles must equal the default audit channels' names, in order.
        assertEquals(StoreConfig.getDefaultAuditChannels().map { it.cn }, (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        // single() throws unless exactly one header wrapper exists.
        val header = (0 until refreshView.childCount).map { refreshView.getChildAt(it) }.filterIsInstance<HeaderHintViewWrapper>().single()
        fun titles() = (refreshView.listView.adapter as com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2).data
            .map { (it as ArticleListItem).title }

        // 第一页（每页 10 篇）
        waitFor("first page") { titles().size == 10 && header.visibility == View.GONE }
        assertEquals(articles.take(10).map { it.title }, titles())

        // 滑到底：追加第二页
        refreshView.listView.scrollToPosition(9)
        waitFor("load more") { titles().size == 12 }
        assertEquals(articles.map { it.title }, titles())

        // 刷新：第一页替换列表
        refreshView.startRefresh()
        waitFor("refresh") { titles().size == 10 && header.visibility == View.GONE }
        assertEquals(articles.take(10).map { it.title }, titles())
        // After refresh, the last request hits the list path with content set to channel 1022.
        assertEquals("/api/news/list", server.requests.last().path)
        assertEquals("1022", server.requests.last().query["content"])

        // 服务器出错：刷新结束，列表不变
        server.stop()
        refreshView.startRefresh()
        waitFor("failed refresh to end") { header.visibility == View.GONE }
        assertEquals(articles.take(10).map { it.title }, titles())
    }

    @Test
    fun starringAReviewArticleStoresItAsAFavorite() {
        val list = openReviewPage().listView
        waitFor("first row") { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.content_layout).performClick()
        // The detail page is built from the intent the row click recorded.
        val detail = Robolectric.buildActivity(DetailAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Reads through Room on a worker thread, since Room refuses main-thread access.
        fun stored() = Executors.newSingleThreadExecutor().submit(Callable {
            AppDatabase.getInstance(activity).favoriteDao().findByTitle(articles[0].title)
        }).get()
        detail.findViewById<View>(R.id.title_bar_favorite).performClick()
        waitFor("stored favorite") { stored() != null }
        val favorite = stored()!!
        assertEquals(articles[0].contentClickUrl, favorite.contentClickUrl)
        assertEquals("1022", favorite.channelId)
        // 收藏列表按图片数选行样式：与审核列表中的一样
        assertEquals(articles[0].itemType, BdCpuUtils.getViewType(favorite))
    }
}
