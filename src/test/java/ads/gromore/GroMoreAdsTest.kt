/*
 * Runs GroMoreInitializer and GroMoreBannerAd end to end in their own Robolectric sandbox. The
 * initializer is called twice. With audit mode on, TTAdSdk.start reports ERROR_NOT_INIT and the
 * SDK stays unready. Once audit mode is off, a second init lets start succeed, and only then is a
 * banner loaded into a container and removed through its dislike control.
 */
package ads.gromore

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.store.StoreConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Own sandbox (another instrumentation config), so the SDK and GroMoreInitializer start uninitialised here.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ads.gromore"])
class GroMoreAdsTest {

    /**
     * The SDK's callbacks arrive through the paused main looper, so start and loadBanner need it
     * drained before their results are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): String {
        var result = ""
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() { result = "success" }
            override fun fail(code: Int, msg: String?) { result = "fail $code" }
        })
        idle()
        return result
    }

    @Test
    fun skippedInAuditModeThenBannerDislikeRemovesIt() {
        val app = RuntimeEnvironment.getApplication()
        StoreConfig.AuditStore.setAuditMode(true)
        GroMoreInitializer.init(app)
        assertEquals("fail ${TTAdSdk.ERROR_NOT_INIT}", start())
        assertFalse(TTAdSdk.isSdkReady())

        StoreConfig.AuditStore.setAuditMode(false)
        GroMoreInitializer.init(app)
        assertEquals("success", start())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ads = GroMoreBannerAd("feed_code").apply { init(activity) }

        val bannerContainer = FrameLayout(activity)
        // The first lambda receives the banner view to show and the second runs on dislike; here
        // they add the banner to the container and clear it again.
        ads.loadBanner(activity, { bannerContainer.addView(it) }, { bannerContainer.removeAllViews() })
        idle()
        assertEquals(1, bannerContainer.childCount)
        bannerContainer.findViewWithTag<View>("dislike").performClick()
        assertEquals(0, bannerContainer.childCount)
    }
}
