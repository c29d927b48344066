/*
 * Checks that the Ks feed and native bridges, once built around a Ks ad and a
 * MediationCustomAdBridge host, carry host calls into the Ks ad and report the ad's events back to
 * the host. Each bridge is constructed only for its side effect of attaching itself to the host.
 * After that the test drives render, click, bid-result and video calls through the host and reads
 * the state recorded on both sides.
 */
package ad

import android.widget.Button
import android.widget.FrameLayout
import com.bytedance.msdk.adapter.ks.KsNativeLoader
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomAdBridge
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet
import com.kwad.sdk.api.KsPlaceholderLoadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KsAdBridgeTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val slot = MediationAdSlotValueSet.Builder().setADNId("100").build()

    @Test
    fun feedBridgeRendersForTheHostAndReportsALostBid() {
        val ks = KsPlaceholderLoadManager.FeedAd(100, 0)
        val host = MediationCustomAdBridge()
        KsFeedAdBridge(context, ks, slot, host, KsNativeLoader(), true)

        val view = host.render()
        assertSame(view, host.renderedView)
        // The click on the rendered view adds the click event after the bind and render_success
        // that rendering already produced.
        view!!.performClick()
        assertEquals(listOf("bind", "render_success", "click"), host.events)

        // A lost bid with failureCode 1 reaches the Ks ad as exposure failure code 4, the same
        // translation as MediationUtils.mapCode(1), and bidEcpm 250.0 arrives truncated to the int
        // 250.
        host.notifyBidResult(false, mapOf("failureCode" to 1, "bidEcpm" to 250.0, "adnName" to "gdt", "adType" to 1))
        assertEquals(4, ks.exposureFailureCode)
        assertEquals(250, ks.exposureFailedReason.winEcpm)
        // A won bid passes bidEcpm 120.0 on to the Ks ad as the long 120.
        host.notifyBidResult(true, mapOf("bidEcpm" to 120.0))
        assertEquals(120L, ks.bidEcpm)
    }

    @Test
    fun nativeBridgeRegistersClickViewsAndHandsVideoReportsToKuaishou() {
        val ks = KsPlaceholderLoadManager.NativeAd(100, 0)
        val host = MediationCustomAdBridge()
        KsNativeAdBridge(context, ks, slot, host, KsNativeLoader(), false)

        val button = Button(context)
        host.registerView(null, FrameLayout(context).apply { addView(button) }, listOf(button), emptyList(), null)
        button.performClick()
        assertTrue(host.events.contains("click"))

        // The host reaches the video side through host.video and the ad through host.adnAd; after
        // these two calls the Ks ad must count one start and one end.
        host.video!!.reportVideoStart()
        host.adnAd!!.call(8168, null, Void::class.java)
        assertEquals(1, ks.videoStarts)
        assertEquals(1, ks.videoEnds)
    }
}
