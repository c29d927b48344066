/*
 * Opens each detail page with the same extras and checks that its recommend RecyclerView still
 * fills with rows when ad startup fails in this sandbox. For each page it polls the adapter,
 * advancing the main looper and giving background threads real time, then asserts at least one
 * row.
 */
package com.bratenor.news.core.ui.activity

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// Own sandbox (another instrumentation config): the ad SDK was never initialised here, and in audit mode
// (the default) its start fails.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bratenor.news.core.ui.activity"])
class DetailPagesWithoutAdSdkTest {

    @Test
    fun recommendListsShowTheNewsWhenTheAdSdkFailsToStart() {
        listOf(DetailAdActivity::class.java, DetailVideoActivity::class.java).forEach { page ->
            val intent = Intent().putExtra("mUrl", "https://news.example/a.html").putExtra("mChannelId", "1022")
                .putExtra("mVideoUrl", "https://video.example/v1.mp4")
            val list = Robolectric.buildActivity(page, intent).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
            // Each pass with an empty adapter advances virtual time by 100 ms and sleeps 10 ms of
            // real time, so the wait is at most about 100 s virtual and 10 s real. Once rows
            // appear, the remaining passes do nothing.
            repeat(1000) { if (list.adapter!!.itemCount == 0) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) } }
            // The page's simple name is the failure message, so a failure names the page that
            // stayed empty.
            assertTrue(page.simpleName, list.adapter!!.itemCount > 0)
        }
    }
}
