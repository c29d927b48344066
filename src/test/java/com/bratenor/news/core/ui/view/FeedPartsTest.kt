package com.bratenor.news.core.ui.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.ui.adapter.ChannelManageAdapter
import com.bratenor.news.core.ui.v3.footer.ClassicsFooter
import com.bratenor.news.core.util.BdCpuUtils
import com.bratenor.news.core.util.UrlResizer
import com.bratenor.news.core.util.dpToPx
import com.bratenor.news.core.util.getScreenWidthPx
import constant.RefreshState
import favorites.AdInfo
import feed.FeedItemType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 列表用到的零件：视图类型判定、图片地址压缩、加载更多底部、下载按钮、频道管理列表 */
@RunWith(RobolectricTestRunner::class)
class FeedPartsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun viewTypesFollowTypeAndImageCounts() {
        assertEquals(FeedItemType.VIDEO, BdCpuUtils.resolveViewType("video", null, null, null))
        assertEquals(FeedItemType.THREE_PIC, BdCpuUtils.resolveViewType("news", listOf(1, 2, 3), listOf(1), null))
        assertEquals(FeedItemType.ONE_PIC, BdCpuUtils.resolveViewType("news", listOf("a"), null, null))
        assertEquals(FeedItemType.OTHER, BdCpuUtils.resolveViewType("news", listOf("a", "b"), null, null))
        assertEquals(FeedItemType.THREE_PIC, BdCpuUtils.getViewType(AdInfo().apply { type = "news"; imageUrls = "[\"a\",\"b\"]" }))
    }

    @Test
    fun baiduImageUrlsAreCappedToTheScreenWidth() {
        val max = activity.getScreenWidthPx() - activity.dpToPx(20f)
        assertEquals("https://f.baidu.com/a.jpeg@w_$max", UrlResizer.resizeUrl(activity, "https://f.baidu.com/a.jpeg@w_4000,h_300", false))
        assertEquals("https://f.baidu.com/a.jpeg@w_90,h_60", UrlResizer.resizeUrl(activity, "https://f.baidu.com/a.jpeg@w_90,h_60", false))
        assertEquals("https://img.example/a.jpeg@w_4000,h_1", UrlResizer.resizeUrl(activity, "https://img.example/a.jpeg@w_4000,h_1", false))
    }

    @Test
    fun progressButtonTexts() {
        val button = CustomProgressButton(activity)
        button.setProgress(42)
        assertEquals("42%", button.text.toString())
        button.setProgress(100)
        assertEquals("立即安装", button.text.toString())
    }

    @Test
    fun footerShowsLoadingFinishAndNoMoreData() {
        val refreshView = RefreshAndLoadMoreView(activity)
        val footer = (0 until refreshView.childCount).map { refreshView.getChildAt(it) }.filterIsInstance<ClassicsFooter>().single()
        val title = footer.findViewById<TextView>(R.id.classics_footer_title)
        assertEquals(activity.getString(R.string.footer_pulling), title.text.toString())
        footer.onStateChanged(refreshView, RefreshState.None, RefreshState.Loading)
        assertEquals(activity.getString(R.string.footer_loading), title.text.toString())
        footer.onFinish(refreshView, false)
        assertEquals(activity.getString(R.string.footer_failed), title.text.toString())
        footer.setNoMoreData(true)
        assertEquals(activity.getString(R.string.footer_nothing), title.text.toString())
    }

    @Test
    fun channelManageAdapterListsChannelNames() {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = ChannelManageAdapter().apply { channels = listOf(ChannelItem("1022", "推荐", 1), ChannelItem("1001", "娱乐", 0)) }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        assertEquals(listOf("推荐", "娱乐"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
