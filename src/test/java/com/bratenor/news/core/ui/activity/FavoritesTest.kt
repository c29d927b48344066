/*
 * Exercises favorites through Room and the activities. The detail page's star writes and deletes a
 * row, and the favorites page lists rows newest first. That page removes a row only after the
 * positive dialog button, shows the empty image when there are no rows, and opens a row in
 * DetailWebActivity with title size scaled by the stored font setting. Database access goes
 * through db() on a worker thread, and waitFor() polls because storage work completes off the main
 * thread.
 */
package com.bratenor.news.core.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.store.StoreConfig
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.bratenor.news.core.R
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.store.FavoriteDao
import favorites.AdInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** 收藏：详情页的收藏开关、收藏列表、确认后删除、空列表图片；字体大小到 AutoSizeTextView */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    /** Room 不许在主线程（Robolectric 的测试线程）读写，在另一个线程上执行 */
    private fun <T> db(block: (FavoriteDao) -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable { block(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).favoriteDao()) }).get()

    /** 等后台线程（Room、BackgroundExecutor）与主线程把事做完 */
    private fun waitFor(what: String, cond: () -> Boolean) {
        // Runs up to 300 rounds of draining the main looper, testing the condition and sleeping 10
        // ms, about 3 s of real time. idle() runs work posted back to the main thread, such as
        // results from background queries.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        // Throwing AssertionError fails the test with the awaited condition named in the message.
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Builds an unsaved favorite whose fields are fixed except the title, so tests find rows by
     * title. imageUrls holds a JSON array string with one entry.
     */
    private fun article(title: String) = AdInfo().apply {
        this.title = title
        contentClickUrl = "https://cpu.baidu.com/api/1022/news/9.html"
        type = "news"
        author = "推荐快讯"
        channelId = "1022"
        imageUrls = """["https://img.example/9.jpg"]"""
    }

    /**
     * The list sits two levels down: the first child of container, then that view's first child. A
     * different nesting makes these casts throw ClassCastException.
     */
    private fun favoritePage(): Pair<FavoriteActivity, RecyclerView> {
        val page = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val container = page.findViewById<ViewGroup>(R.id.container)
        val list = (container.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        return page to list
    }

    @Test
    fun favoriteToggleStoresAndRemoves() {
        val info = article("社区图书馆延长开放时间")
        // The same intent is reused for the second detail page below, so both pages show the same
        // article.
        val intent = Intent().putExtra("mUrl", info.contentClickUrl).putExtra("isDetail", true).putExtra("favorite", info)
        val detail = Robolectric.buildActivity(DetailAdActivity::class.java, intent).setup().get()
        val star = detail.findViewById<View>(R.id.title_bar_favorite)
        star.performClick()
        // The star turns selected at once on click, while the row reaches the database later,
        // hence the wait that follows.
        assertTrue(star.isSelected)
        waitFor("stored favorite") { db { it.findByTitle(info.title) } != null }


        // 再开详情页：已收藏的星标为选中；再点一次取消收藏
        val again = Robolectric.buildActivity(DetailAdActivity::class.java, intent).setup().get()
        val star2 = again.findViewById<View>(R.id.title_bar_favorite)
        // The reopened page learns the stored state asynchronously, so the star is polled rather
        // than checked right after setup.
        waitFor("favorite state") { star2.isSelected }
        star2.performClick()
        // Clicking a selected star removes the row; the wait ends when findByTitle returns null.
        waitFor("removed favorite") { db { it.findByTitle(info.title) } == null }
    }

    @Test
    fun deleteAfterConfirmRemovesFromListAndDatabase() {
        // Both inserts run in one background task, with the park title second, so it is the newer
        // row.
        db { it.insert(article("地铁新线开通首日客流平稳")); it.insert(article("城市公园迎来赏花季")) }
        val (page, list) = favoritePage()
        waitFor("two favorites") { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_empty).visibility)
        // The extra idle lets the RecyclerView lay out its children before getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idle()
        // 最新收藏在前
        val first = list.getChildAt(0)
        // Newest first: the row inserted last is at position 0.
        assertEquals("城市公园迎来赏花季", first.findViewById<TextView>(R.id.o00000O).text.toString())

        // 取消：什么都不删
        first.findViewById<View>(R.id.o0000OOo).performClick()
        // The negative button closes the dialog without deleting, so both rows remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, db { it.queryAll() }.size)

        first.findViewById<View>(R.id.o0000OOo).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button deletes. The adapter drops to 1, and only the earlier-inserted title
        // is left in the database.
        waitFor("deleted row") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("地铁新线开通首日客流平稳"), db { it.queryAll() }.map { it.title })
    }

    @Test
    fun emptyPictureShowsWhenThereAreNoFavorites() {
        val (page, list) = favoritePage()
        val empty = page.findViewById<View>(R.id.iv_empty)
        // With nothing inserted, the empty image turns visible once the empty query result is
        // delivered.
        waitFor("empty picture") { empty.visibility == View.VISIBLE }
        assertEquals(0, list.adapter?.itemCount)
    }

    @Test
    fun aFavoriteOpensItsPageAndTitlesFollowTheFontSize() {
        // The font size is stored before the page is built, so rows bind with it.
        StoreConfig.FontSizeStore.setFontSize(CpuLpFontSize.XX_LARGE)
        db { it.insert(article("航拍山间云海")) }
        val (page, list) = favoritePage()
        waitFor("one favorite") { list.adapter?.itemCount == 1 }
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.getChildAt(0)
        val title = row.findViewById<TextView>(R.id.o00000O)
        val px16sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, page.resources.displayMetrics)
        // Expected size is 16sp in pixels times 1.6, the scale this test ties to XX_LARGE. If 1sp
        // maps to 1px, that is 16 × 1.6 = 25.6 px. The 0.5 px tolerance absorbs rounding.
        assertEquals(px16sp * 1.6f, title.textSize, 0.5f)

        row.findViewById<View>(R.id.o000OoO).performClick()
        // nextStartedActivity returns and removes the recorded intent; null would mean the click
        // started nothing.
        val opened = shadowOf(page).nextStartedActivity
        assertNotNull(opened)
        assertEquals(DetailWebActivity::class.java.name, opened.component?.className)
        assertEquals("https://cpu.baidu.com/api/1022/news/9.html", opened.getStringExtra("mUrl"))
        // The favorite extra passes the stored AdInfo on as a Serializable.
        assertEquals("航拍山间云海", (opened.getSerializableExtra("favorite") as AdInfo).title)
    }
}
