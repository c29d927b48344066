/*
 * Pins the MediationUtils readers that pull bid-result fields out of the host's untyped map, plus
 * the mapCode translation of failure codes, the SDK version comparison and the rule that decides
 * client bidding. Each reader accepts a value only when it has the expected boxed type; otherwise
 * it falls back to a fixed default, as the second half of the first test shows.
 */
package ad

import com.bytedance.msdk.adapter.ks.KsNativeLoader
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MediationUtilsTest {

    @Test
    fun mapReadersTakeOnlyTheirTypeAndFallBack() {
        val m = mapOf<String, Any>("adnName" to "gdt", "adType" to 1, "bidEcpm" to 12.9, "lossBidEcpm" to 7.5, "failureCode" to 2)
        assertEquals("gdt", MediationUtils.getAdnName(m))
        assertEquals(1, MediationUtils.getAdType(m))
        // Doubles are truncated toward zero: 12.9 gives 12 and 7.5 gives 7.
        assertEquals(12L, MediationUtils.getBidEcpm(m))
        assertEquals(7L, MediationUtils.getLossBidEcpm(m))
        assertEquals(12, MediationUtils.getBidEcpmAsInt(m))
        assertEquals(2, MediationUtils.getFailureCode(m))

        // Every value has a near-miss type: an Int where a String is read, a String for an Int, an
        // Int for a Double and a Long for an Int. So each reader falls back, giving "other", 2, 0
        // and 0.
        val wrongTypes = mapOf<String, Any>("adnName" to 5, "adType" to "1", "bidEcpm" to 12, "failureCode" to 2L)
        assertEquals("other", MediationUtils.getAdnName(wrongTypes))
        assertEquals(2, MediationUtils.getAdType(wrongTypes))
        assertEquals(0L, MediationUtils.getBidEcpm(wrongTypes))
        assertEquals(0, MediationUtils.getFailureCode(wrongTypes))
        assertEquals("other", MediationUtils.getAdnName(null))
        assertEquals(2, MediationUtils.getAdType(null))
        // A double beyond the Int range is clamped to Int.MAX_VALUE rather than wrapping.
        assertEquals(Int.MAX_VALUE, MediationUtils.getBidEcpmAsInt(mapOf("bidEcpm" to 1e12)))
    }

    @Test
    fun mapCodeKnowsOnlyOneAndTwo() {
        // Only failure codes 1 and 2 are translated, to 4 and 3; anything else gives -1.
        assertEquals(4, MediationUtils.mapCode(1))
        assertEquals(3, MediationUtils.mapCode(2))
        assertEquals(-1, MediationUtils.mapCode(0))
    }

    @Test
    fun sdkVersionIsComparedPartByPart() {
        // the SDK reports 3.3.61
        assertTrue(MediationUtils.isSdkVersionAtLeast("3.3.9"))
        // Version parts are compared as numbers, so 61 beats 9 but loses to 100. 3.3.61 is below
        // 3.10 because 3 < 10 in the second part.
        assertTrue(MediationUtils.isSdkVersionAtLeast("3.3.61"))
        assertFalse(MediationUtils.isSdkVersionAtLeast("3.3.100"))
        assertFalse(MediationUtils.isSdkVersionAtLeast("3.10"))
    }

    private fun slot(extras: Map<String, Any>?) = MediationAdSlotValueSet.Builder().setExtraObject(extras).build()

    private fun loader(clientBidding: Boolean, biddingType: Int) =
        KsNativeLoader().apply { isClientBidding = clientBidding; this.biddingType = biddingType }

    @Test
    fun clientBiddingRule() {
        // There are two separate routes. dynamic_adapter_type 1 needs the loader's
        // isClientBidding, whatever biddingType is. wf_dynamic_adapter_type 1 needs biddingType 0,
        // whatever isClientBidding is.
        val dynamic = slot(mapOf("dynamic_adapter_type" to 1))
        val wfDynamic = slot(mapOf("wf_dynamic_adapter_type" to 1))
        // dynamic adapter + loader in client bidding
        assertTrue(MediationUtils.shouldUseClientBidding(loader(true, -1), dynamic))
        assertFalse(MediationUtils.shouldUseClientBidding(loader(false, 0), dynamic))
        // wf dynamic adapter + bidding type 0
        assertTrue(MediationUtils.shouldUseClientBidding(loader(false, 0), wfDynamic))
        assertFalse(MediationUtils.shouldUseClientBidding(loader(true, 1), wfDynamic))
        // only an Integer 1 counts; no extras, no loader, no slot: no client bidding
        assertFalse(MediationUtils.shouldUseClientBidding(loader(true, 0), slot(mapOf("dynamic_adapter_type" to 1L))))
        assertFalse(MediationUtils.shouldUseClientBidding(loader(true, 0), slot(null)))
        assertFalse(MediationUtils.shouldUseClientBidding(null, dynamic))
        assertFalse(MediationUtils.shouldUseClientBidding(loader(true, 0), null))
    }
}
