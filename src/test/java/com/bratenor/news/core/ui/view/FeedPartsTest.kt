/*
 * Robolectric unit tests that each check one part of the news list on its own against a freshly
 * set-up Activity. Most checks build the part, feed it fixed input and compare visible text,
 * view-tree placement or a private field. Private members (imageMaxWidth, mAnimatorSet, the holder
 * constructors) are reached by reflection, so renaming them breaks these tests only when they run.
 * The only state a check resets first is UrlResizer's static imageMaxWidth.
 */
package com.bratenor.news.core.ui.view

import android.animation.AnimatorSet
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mobads.sdk.api.ExpressResponse
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.ui.adapter.ChannelManageAdapter
import com.bratenor.news.core.ui.v2.view.LoadingFlashView
import com.bratenor.news.core.ui.v3.footer.ClassicsFooter
import com.bratenor.news.core.ui.v4.holder.AbsFavoriteNewsItemHolder
import com.bratenor.news.core.ui.v4.holder.BdFeedAdViewHolder
import com.bratenor.news.core.ui.v4.holder.GmFeedAdViewHolder
import com.bratenor.news.core.util.BdCpuUtils
import com.bratenor.news.core.util.UrlResizer
import com.bratenor.news.core.util.dpToPx
import com.bratenor.news.core.util.getScreenWidthPx
import com.bytedance.sdk.openadsdk.TTFeedAd
import constant.RefreshState
import favorites.AdInfo
import feed.AdItemWrapper
import feed.FeedItemType
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 列表用到的零件：视图类型判定、图片地址压缩、加载更多底部、下载按钮、频道管理列表、加载圆点、广告行 */
@RunWith(RobolectricTestRunner::class)
class FeedPartsTest {

    /**
     * JUnit builds a new test-class instance for every test method, so each test gets its own
     * created and resumed Activity and never sees content set by another.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun viewTypesFollowTypeAndImageCounts() {
        assertEquals(FeedItemType.VIDEO, BdCpuUtils.resolveViewType("video", null, null, null))
        // Three entries in the first image list give THREE_PIC although the second list holds only
        // one, so the first list is the one counted.
        assertEquals(FeedItemType.THREE_PIC, BdCpuUtils.resolveViewType("news", listOf(1, 2, 3), listOf(1), null))
        assertEquals(FeedItemType.ONE_PIC, BdCpuUtils.resolveViewType("news", listOf("a"), null, null))
        assertEquals(FeedItemType.OTHER, BdCpuUtils.resolveViewType("news", listOf("a", "b"), null, null))
        // getViewType reads imageUrls as a JSON array string: two entries give OTHER like the list
        // form, and an empty array gives OTHER too.
        assertEquals(FeedItemType.OTHER, BdCpuUtils.getViewType(AdInfo().apply { type = "news"; imageUrls = "[\"a\",\"b\"]" }))
        assertEquals(FeedItemType.OTHER, BdCpuUtils.getViewType(AdInfo().apply { type = "news"; imageUrls = "[]" }))
    }

    @Test
    fun baiduImageUrlsAreCappedToTheScreenWidth() {
        // 尚无 Activity 量过宽度时不改地址
        UrlResizer::class.java.getDeclaredField("imageMaxWidth").apply { isAccessible = true }.setInt(null, 0)
        // imageMaxWidth is static (it is set with a null receiver), so it is forced to 0 to give
        // this check a known start.
        assertEquals("https://f.baidu.com/a.jpeg@w_900,h_300", UrlResizer.resizeUrl(activity.application, "https://f.baidu.com/a.jpeg@w_900,h_300", false))
        val max = activity.getScreenWidthPx() - activity.dpToPx(20f)
        // An over-wide URL is rewritten to the cap and loses its h_ part, so @w_4000,h_300 becomes
        // @w_<max>.
        assertEquals("https://f.baidu.com/a.jpeg@w_$max", UrlResizer.resizeUrl(activity, "https://f.baidu.com/a.jpeg@w_4000,h_300", false))
        assertEquals("https://f.baidu.com/a.jpeg@w_90,h_60", UrlResizer.resizeUrl(activity, "https://f.baidu.com/a.jpeg@w_90,h_60", false))
        // Only the host differs from the line above, so a URL on another host is expected to keep
        // w_4000.
        assertEquals("https://img.example/a.jpeg@w_4000,h_1", UrlResizer.resizeUrl(activity, "https://img.example/a.jpeg@w_4000,h_1", false))
    }

    @Test
    fun progressButtonTexts() {
        val button = CustomProgressButton(activity)
        button.setProgress(42)
        assertEquals("42%", button.text.toString())
        // At 100 the percentage gives way to the install label instead of reading 100%.
        button.setProgress(100)
        assertEquals("立即安装", button.text.toString())
    }

    @Test
    fun footerShowsLoadingFinishAndNoMoreData() {
        val refreshView = RefreshAndLoadMoreView(activity)
        // single() fails unless exactly one ClassicsFooter is a direct child of the refresh view;
        // deeper views are not searched.
        val footer = (0 until refreshView.childCount).map { refreshView.getChildAt(it) }.filterIsInstance<ClassicsFooter>().single()
        val title = footer.findViewById<TextView>(R.id.classics_footer_title)
        assertEquals(activity.getString(R.string.footer_pulling), title.text.toString())
        footer.onStateChanged(refreshView, RefreshState.None, RefreshState.Loading)
        assertEquals(activity.getString(R.string.footer_loading), title.text.toString())
        footer.onFinish(refreshView, false)
        assertEquals(activity.getString(R.string.footer_failed), title.text.toString())
        // No-more-data set after a failure still ends on the nothing-more text, so it wins over
        // the failed state.
        footer.setNoMoreData(true)
        assertEquals(activity.getString(R.string.footer_nothing), title.text.toString())
    }

    @Test
    fun channelManageAdapterListsChannelNames() {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // An adapter whose channels were never set is measured first and must not throw;
        // measure(0, 0) means unspecified with no size.
        list.adapter = ChannelManageAdapter()
        list.measure(0, 0)
        list.adapter = ChannelManageAdapter().apply { channels = listOf(ChannelItem("1022", "推荐", 1), ChannelItem("1001", "娱乐", 0)) }
        // An exact 720x1280 measure followed by layout makes the RecyclerView create its rows;
        // without layout childCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        assertEquals(listOf("推荐", "娱乐"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun loadingDotsBuiltInCodeTintAndAnimateOnlyWhileAttached() {
        val dots = LoadingFlashView(activity)
        dots.setLoadingTheme(true)
        assertNotNull(dots.findViewById<ImageView>(R.id.loading_dot_5).colorFilter)
        val set = LoadingFlashView::class.java.getDeclaredField("mAnimatorSet").apply { isAccessible = true }
        activity.setContentView(dots)
        assertTrue((set.get(dots) as AnimatorSet).isStarted)
        activity.setContentView(View(activity))
        // Replacing the content view detaches the dots, which must stop the set; reattaching below
        // must start it again.
        assertFalse((set.get(dots) as AnimatorSet).isStarted)
        activity.setContentView(dots)
        assertTrue((set.get(dots) as AnimatorSet).isStarted)
    }

    @Test
    fun adHoldersPutTheAdViewInTheirContainer() {
        val adView = View(activity)
        // One dynamic proxy serves both ad interfaces: getExpressAdView and getAdView return
        // adView, every other method returns null, so a holder calling a method that returns a
        // primitive would get a NullPointerException.
        val ad = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExpressResponse::class.java, TTFeedAd::class.java)) { _, m, _ ->
            if (m.name == "getExpressAdView" || m.name == "getAdView") adView else null
        }
        for ((holder, container) in listOf(BdFeedAdViewHolder::class.java to R.id.ad_content, GmFeedAdViewHolder::class.java to R.id.ad_container)) {
            val row = LayoutInflater.from(activity).inflate(R.layout.item_news_ad, null)
            // single() needs exactly one declared constructor, opened with isAccessible; the four
            // arguments must follow its parameter order, and the Int lambda does nothing.
            val h = holder.declaredConstructors.single().apply { isAccessible = true }.newInstance(activity, row, null, { _: Int -> })
            (h as AbsFavoriteNewsItemHolder).bind(AdItemWrapper(ad as TTFeedAd, ad as ExpressResponse), 0)
            // assertSame on the parent shows the ad view was added straight into that container,
            // not wrapped in another view.
            assertSame(row.findViewById(container), adView.parent)
        }
    }
}
