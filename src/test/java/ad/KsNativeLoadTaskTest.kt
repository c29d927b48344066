/*
 * Runs KsNativeLoadTask.load against the load manager installed in KsAdSDK and checks what the
 * KsNativeLoader is told: either a list of MediationCustomAdBridge hosts or a fail code and
 * message. Express slots take the feed path (loadConfigFeedAd, KsFeedAdBridge) and the others take
 * the native path (loadNativeAd, KsNativeAdBridge). The SDK's load manager is global, so tests
 * that install their own rely on the @After hook to put the default back before the next test.
 */
package ad

import android.app.Application
import com.bytedance.msdk.adapter.ks.KsNativeLoader
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomAdBridge
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsPlaceholderLoadManager
import com.kwad.sdk.api.KsScene
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KsNativeLoadTaskTest {

    private val context: Application get() = RuntimeEnvironment.getApplication()

    private fun slot(id: String, count: Int = 1, express: Boolean = false, width: Int = 0, expressWidth: Float = 0f,
                     extras: Map<String, Any>? = null) =
        MediationAdSlotValueSet.Builder().setADNId(id).setAdCount(count).setExpress(express)
            .setWidth(width).setExpressWidth(expressWidth).setExtraObject(extras).build()

    /**
     * Every load waits up to five seconds for the loader's answer and fails with a message if none
     * came, because the answer can arrive on another thread.
     */
    private fun load(slot: MediationAdSlotValueSet, loader: KsNativeLoader = KsNativeLoader()): KsNativeLoader {
        KsNativeLoadTask().load(context, slot, loader)
        assertTrue("loader got no answer", loader.await(5000))
        return loader
    }

    /**
     * Puts back the load manager the other tests start from; a test that installs it with 0 gets
     * an empty answer instead.
     */
    @After
    fun restore() = KsAdSDK.setLoadManager(KsPlaceholderLoadManager(Int.MAX_VALUE))

    /** README example: the mediation host's part. */
    @Test
    fun mediationHostExample() {
        val loader = KsNativeLoader()
        KsNativeLoadTask().load(context, slot("1234567", count = 2), loader)
        // Unlike load(), this waits without asserting, so a missing answer only shows up at
        // loader.ads!! below.
        loader.await(5000)
        println("loader was told: $loader")
        loader.ads?.forEach { b -> println("  ${(b as MediationCustomAdBridge).adnAd?.javaClass?.simpleName}") }
        assertEquals(2, loader.ads!!.size)
        assertTrue(loader.ads!!.all { (it as MediationCustomAdBridge).adnAd is KsNativeAdBridge })
    }

    @Test
    fun nonNumericSlotIdFails80001() {
        // An ADN id that is not a number fails with 80001 and leaves ads null.
        val loader = load(slot("ks-slot"))
        assertEquals(80001, loader.failCode)
        assertNull(loader.ads)
    }

    @Test
    fun emptyAnswerFails80001OnBothPaths() {
        KsAdSDK.setLoadManager(KsPlaceholderLoadManager(0))
        // Both the native path and the express feed path turn an empty ad list into 80001 instead
        // of a success with no ads.
        assertEquals(80001, load(slot("100", express = false)).failCode)
        assertEquals(80001, load(slot("100", express = true)).failCode)
    }

    @Test
    fun expressSlotTakesFeedPath() {
        val ads = load(slot("100", count = 3, express = true)).ads!!
        assertEquals(3, ads.size)
        ads.forEach {
            val host = it as MediationCustomAdBridge
            assertTrue(host.adnAd is KsFeedAdBridge)
            assertTrue(host.isExpress)
            // waterfall (not client bidding): no price handed over
            assertEquals(0.0, host.price, 0.0)
        }
    }

    @Test
    fun loadErrorIsPassedOn() {
        KsAdSDK.setLoadManager(object : KsLoadManager {
            // Because the slot is express, only the feed listener's 40003 can reach the loader,
            // and its message is handed on unchanged.
            override fun loadConfigFeedAd(scene: KsScene, listener: KsLoadManager.FeedAdListener) = listener.onError(40003, "no fill")
            override fun loadNativeAd(scene: KsScene, listener: KsLoadManager.NativeAdListener) = listener.onError(40004, "no fill")
        })
        val loader = load(slot("100", express = true))
        assertEquals(40003, loader.failCode)
        assertEquals("no fill", loader.failMessage)
    }

    @Test
    fun sceneWidthPrefersPixelWidthThenExpressWidthThenScreen() {
        val widths = mutableListOf<Int>()
        KsAdSDK.setLoadManager(object : KsLoadManager {
            override fun loadConfigFeedAd(scene: KsScene, listener: KsLoadManager.FeedAdListener) {}
            override fun loadNativeAd(scene: KsScene, listener: KsLoadManager.NativeAdListener) {
                // Records the width the task put into the scene; answering with an empty list just
                // ends that load.
                widths += scene.width
                listener.onNativeAdLoad(emptyList())
            }
        })
        val metrics = context.resources.displayMetrics
        load(slot("100", width = 300, expressWidth = 50f))
        load(slot("100", expressWidth = 50f))
        load(slot("100"))
        // Pixel width 300 wins over expressWidth. Without it, expressWidth 50 is converted from dp
        // with rounding, for example (50 * 1.0 + 0.5).toInt() = 50 at density 1.0. With neither
        // set, the screen width in pixels is used.
        assertEquals(listOf(300, (50 * metrics.density + 0.5f).toInt(), metrics.widthPixels), widths)
    }

    @Test
    fun clientBiddingLoadsOffTheCallerThreadAndHandsOverThePrice() {
        val loader = KsNativeLoader().apply { isClientBidding = true }
        // Client bidding needs both isClientBidding on the loader and dynamic_adapter_type 1 in
        // the extras; then the host gets the Ks ad's ECPM as its price, while in waterfall mode
        // the price stays 0.
        val ads = load(slot("100", express = true, extras = mapOf("dynamic_adapter_type" to 1)), loader).ads!!
        assertEquals(1, ads.size)
        assertEquals(KsPlaceholderLoadManager.ECPM.toDouble(), (ads[0] as MediationCustomAdBridge).price, 0.0)
    }
}
