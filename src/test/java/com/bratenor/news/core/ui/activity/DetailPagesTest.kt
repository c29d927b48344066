/*
 * Drives the list, detail and web pages through Robolectric. An item from the content SDK becomes
 * a row of NewsListAdapterV2, the row is clicked, and the Intent it starts is used to build
 * DetailAdActivity or DetailVideoActivity. The tests then read what the pages do: the WebView URL
 * carrying the stored font size, the recommendation list filled in the background, the video
 * player's state through fullscreen, pause and back, and the font dialog that stores a new size
 * and recreates the page. StoreConfig is global, so each test sets the audit mode or font size it
 * depends on before starting a page.
 */
package com.bratenor.news.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.StoreConfig
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.baidu.mobads.sdk.api.FeedCpuData
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.fragment.DetailFragment
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.view.title.TitleBar
import com.bratenor.news.core.util.CpuDataConverter
import com.google.gson.JsonParser
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import feed.FeedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** 文章页、视频页、网页与字体大小 */
@RunWith(RobolectricTestRunner::class)
class DetailPagesTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 主线程的时钟走 [seconds] 秒，后台线程也有真实的时间 */
    private fun pass(seconds: Int) = repeat(seconds * 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    /** 用内容 SDK 的一条数据做一行，放进列表，点击后返回启动的页面 */
    private fun clickRow(json: String, clickId: Int?): Intent {
        // A plain Activity hosts the list so the activity started by the click can be read from
        // its shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val item = CpuDataConverter().toListItem(FeedCpuData(JsonParser.parseString(json).asJsonObject, "1022", "推荐"))
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        list.adapter = NewsListAdapterV2(host, mutableListOf<FeedItem>(item), MultiChannel(0, "1022", "推荐"))
        host.setContentView(list)
        idle()
        // The list is measured and laid out at 1080x1920 by hand so that getChildAt(0) returns a
        // bound row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A null clickId clicks the whole row; the video test passes a child id instead, since
        // that is the view it clicks.
        val row = list.getChildAt(0)
        (if (clickId == null) row else row.findViewById<View>(clickId)).performClick()
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun articleRowOpensDetailAdActivityWithFontSizeParameter() {
        // The size is stored before the page starts, so the first load already carries
        // prefersfontsize=xlg.
        StoreConfig.FontSizeStore.setFontSize(CpuLpFontSize.EXTRA_LARGE)
        val url = "https://cpu.baidu.com/api/1022/news/1.html"
        val intent = clickRow("""{"type":"news","title":"城市公园迎来赏花季","contentClickUrl":"$url","smallImageUrls":["https://img.example/1.jpg"]}""", null)
        assertEquals(DetailAdActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(DetailAdActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("$url&prefersfontsize=xlg", shadowOf(web).lastLoadedUrl)
        // 详情模式：标题栏显示字体与收藏按钮
        assertEquals(View.VISIBLE, page.findViewById<TitleBar>(R.id.title_bar).favoriteView.visibility)
    }

    @Test
    fun articlePageAsksForMoreRecommendationsOnlyAtTheListEnd() {
        StoreConfig.AuditStore.setAuditMode(false)
        val intent = Intent().putExtra("mUrl", "https://cpu.baidu.com/api/1022/news/3.html").putExtra("mChannelId", "1022")
        val list = Robolectric.buildActivity(DetailAdActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        // pass() pairs each 100 ms of main-looper time with 10 ms of real sleep, so background
        // loads can finish and post back. The loop waits up to 300 such seconds for the first page
        // and does nothing more once items are there.
        repeat(300) { if (list.adapter!!.itemCount == 0) pass(1) }
        val firstPage = list.adapter!!.itemCount
        assertTrue(firstPage > 0)
        pass(10) // 不滑动：仍只有第一页
        assertEquals(firstPage, list.adapter!!.itemCount)
        list.scrollToPosition(firstPage - 1) // 滑到底：恰好追加一页
        pass(10)
        assertEquals(2 * firstPage, list.adapter!!.itemCount)
    }

    @Test
    fun recommendListsFillWithTheFeedAdsWhenThereIsNoChannelId() {
        StoreConfig.AuditStore.setAuditMode(false)
        // Neither intent carries mChannelId, yet both page types must still fill their
        // recommendation lists.
        listOf(DetailAdActivity::class.java, DetailVideoActivity::class.java).forEach { page ->
            val intent = Intent().putExtra("mUrl", "https://news.example/a.html").putExtra("mVideoUrl", "https://video.example/v1.mp4")
            val list = Robolectric.buildActivity(page, intent).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
            // Each page gets up to 100 simulated seconds to fill its list.
            repeat(100) { if (list.adapter!!.itemCount == 0) pass(1) }
            assertTrue(page.simpleName, list.adapter!!.itemCount > 0)
        }
    }

    @Test
    fun detailFragmentLoadsTheUrlOfItsArguments() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DetailFragment().apply { arguments = Bundle().apply { putString("url", "https://news.example/d.html") } }
        // commitNow attaches the fragment synchronously, so its view and WebView already exist on
        // the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The WebView is the first child of web_container, which is why it is reached through
        // getChildAt(0).
        val web = fragment.requireView().findViewById<ViewGroup>(R.id.web_container).getChildAt(0) as WebView
        assertEquals("https://news.example/d.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun otherUrlsLoadUnchangedAndPhoneLinksHandOff() {
        // isDetail false gives plain web mode: the URL loads without the font-size parameter, and
        // the favourite button is hidden.
        val intent = Intent().putExtra("mUrl", "https://news.example/a.html").putExtra("isDetail", false)
        val page = Robolectric.buildActivity(DetailAdActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://news.example/a.html", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, page.findViewById<TitleBar>(R.id.title_bar).favoriteView.visibility)

        val client = web.webViewClient
        // tel links are taken out of the WebView (true) and handed to the system as an ACTION_VIEW
        // Intent with the same Uri.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"))
        val call = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        assertEquals(Uri.parse("tel:10086"), call.data)
        // 网页地址留在 WebView 中；未列出的协议被吞掉，不打开任何页面
        assertFalse(client.shouldOverrideUrlLoading(web, "https://news.example/b.html"))
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/x"))
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun videoRowOpensDetailVideoActivityAndPlays() {
        // This row is clicked on the given child view rather than on the row itself.
        val intent = clickRow("""{"type":"video","title":"航拍山间云海","vUrl":"https://video.example/v1.mp4","thumbUrl":"https://img.example/v1.jpg","duration":95,"contentClickUrl":"https://cpu.baidu.com/api/1022/video/1.html"}""", R.id.o000OoO)
        assertEquals(DetailVideoActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(DetailVideoActivity::class.java, intent).setup()
        val page = controller.get()
        val player = page.findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        assertEquals("https://video.example/v1.mp4", player.url)
        assertEquals("航拍山间云海", player.titleTextView.text.toString())
        // Playback starts only after the main looper runs, so the playing state is checked after
        // idle().
        idle()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)

        // 全屏：播放器盖住整个页面；返回键先退出全屏，页面不关闭
        player.fullscreenButton.performClick()
        // In fullscreen, currentPlayer is a different player instance, shown on the page under
        // FULLSCREEN_ID.
        val full = player.currentPlayer
        assertNotSame(player, full)
        assertNotNull(page.findViewById<View>(StandardGSYVideoPlayer.FULLSCREEN_ID))
        page.onBackPressed()
        assertNull(page.findViewById<View>(StandardGSYVideoPlayer.FULLSCREEN_ID))
        assertSame(player, player.currentPlayer)
        assertFalse(page.isFinishing)

        // Pausing and resuming the activity pauses and resumes playback with it.
        controller.pause()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.currentState)
        controller.resume()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        // Fullscreen has already been left, so this back press finishes the page.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun detailWebActivityShowsItsUrl() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only fires an Intent from the host, so the page is built from that Intent to check
        // its URL and title.
        DetailWebActivity.start(host, "https://news.example/privacy.html", "隐私政策")
        val page = Robolectric.buildActivity(DetailWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://news.example/privacy.html", shadowOf(web).lastLoadedUrl)
        assertEquals("隐私政策", page.findViewById<TitleBar>(R.id.title_bar).title)
    }

    @Test
    fun fontSizeChangeStoresTheSizeAndRecreatesThePage() {
        StoreConfig.FontSizeStore.setFontSize(CpuLpFontSize.LARGE)
        val url = "https://cpu.baidu.com/api/1022/news/2.html"
        val intent = Intent().putExtra("mUrl", url).putExtra("isDetail", true)
        val controller = Robolectric.buildActivity(DetailAdActivity::class.java, intent).setup()
        val page = controller.get()
        // title_bar_setting opens the font dialog, whose checked button reflects the stored LARGE
        // size.
        page.findViewById<View>(R.id.title_bar_setting).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val group = dialog.findViewById<RadioGroup>(R.id.rg_font_size)
        assertEquals(R.id.rb_large, group.checkedRadioButtonId)
        group.check(R.id.rb_small)
        // Confirming stores SMALL, which reads back as scale 0.8, and makes the activity recreate
        // itself once the looper runs.
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        idle()

        assertEquals(CpuLpFontSize.SMALL, StoreConfig.FontSizeStore.getFontSize())
        assertEquals(0.8f, StoreConfig.FontSizeStore.getFontScale())
        // After recreation controller.get() returns the new instance, whose WebView loads the URL
        // with prefersfontsize=sml.
        val recreated = controller.get()
        assertNotSame(page, recreated)
        assertEquals("$url&prefersfontsize=sml", shadowOf(recreated.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
