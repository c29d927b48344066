/*
 * Runs activation checks under Robolectric against a local ApiServerStub that records every
 * request. System activation records a date and an analytics event without an HTTP call, while
 * custom activation posts to an active endpoint whose dataType and path depend on the stored first
 * and last dates and on the market channel. The tests drive the paused main looper in virtual
 * time, sleep briefly so background IO work can finish, and read results from MmkvStorage, the
 * recorded requests and MobclickAgent.EVENTS.
 */
package activation

import android.app.Activity
import android.os.Looper
import app.config.ActiveTimeApplication
import app.store.StoreConfig
import com.bratenor.stub.server.ApiServerStub
import com.umeng.analytics.MobclickAgent
import favorites.MmkvStorage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/** 活跃计时与激活上报，服务器为 127.0.0.1 上的 ApiServerStub */
@RunWith(RobolectricTestRunner::class)
class ActivationManagerTest {

    companion object {
        /**
         * One server serves the whole class; it starts before any test and stops after all of
         * them.
         */
        private lateinit var server: ApiServerStub

        @BeforeClass @JvmStatic
        fun startServer() {
            // 空数据目录：启动时的配置请求失败，不写入 ti 与审核状态
            server = ApiServerStub(Files.createTempDirectory("api-empty").toFile()).startAndPointApp()
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun reset() {
        server.requests.clear()
        cacheDeviceIds(null)
        MobclickAgent.reset()
        StoreConfig.UserAgreementStore.setUserAgreed(true)
    }

    /** ActivationManager 缓存的 oaid 与 imei；null 时重新获取 */
    private fun cacheDeviceIds(value: String?) = listOf("cachedOaid", "cachedImei").forEach {
        // Reflection writes both private fields on the ActivationManager object, so a test can
        // force empty ids.
        ActivationManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(ActivationManager, value)
    }

    /**
     * Date string for today plus offset whole days, in the yyyyMMdd form the stored dates use;
     * day(-1) is yesterday.
     */
    private fun day(offset: Int): String =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis() + offset * 86_400_000L)

    /**
     * Polls for up to 10 real seconds, running queued main-looper tasks on each pass, and fails
     * with the awaited name on timeout.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            looper.idle()
            Thread.sleep(10)
        }
    }

    private fun activations() = server.requests.filter { it.path.startsWith("/api/active") }
    private fun events(id: String) = MobclickAgent.EVENTS.filter { it.eventId == id }

    /** startActive 在 IO 线程检查后把第一次计时投递到主线程 */
    private fun startTimer(app: ActiveTimeApplication) {
        app.startActive()
        val end = System.currentTimeMillis() + 10_000
        // Returns once a task is queued on the main looper, or after 10 seconds without failing.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
    }

    private fun customActivation(first: String?, last: String?) {
        MmkvStorage.putString("STORE_FIRST_CUSTOM_ACTIVE_DATE", first)
        MmkvStorage.putString("STORE_LAST_CUSTOM_ACTIVE_DATE", last)
        ActivationManager.startCustomActivation()
    }

    @Test
    fun systemActivationReportedOnce() {
        ActivationManager.startSystemActivation()
        waitUntil("SYS_ACTIVE_OK") { events("SYS_ACTIVE_OK").isNotEmpty() }
        assertEquals(day(0), MmkvStorage.getString("STORE_SYS_ACTIVE_DATE", null))
        ActivationManager.startSystemActivation()
        // Real time for a possible second report to arrive before counting.
        Thread.sleep(300)
        // A same-day repeat adds nothing, and system activation sends no request to the active
        // endpoints.
        assertEquals(1, events("SYS_ACTIVE_OK").size)
        assertTrue(activations().isEmpty())
    }

    @Test
    fun timerLimitSendsFirstDayActivationAndStoresDates() {
        val app = RuntimeEnvironment.getApplication() as ActiveTimeApplication
        startTimer(app)
        // Virtual 80 seconds; the sleep lets any request already sent reach the server before
        // asserting that there is none.
        looper.idleFor(Duration.ofSeconds(80))
        Thread.sleep(200)
        assertTrue(activations().isEmpty()) // 未配置 ti：上限为 90 秒
        // Reaching 90 seconds fires one request with dataType 1 and stamps both dates with today.
        looper.idleFor(Duration.ofSeconds(10))
        waitUntil("dates") { MmkvStorage.getString("STORE_LAST_CUSTOM_ACTIVE_DATE", null) != null }
        val body = activations().single().body!!
        assertEquals("/api/active", activations().single().path)
        assertEquals(1, body["dataType"].asInt)
        assertTrue(body["oaid"].asString.isNotEmpty())
        assertEquals(day(0), MmkvStorage.getString("STORE_FIRST_CUSTOM_ACTIVE_DATE", null))
        assertEquals(day(0), MmkvStorage.getString("STORE_LAST_CUSTOM_ACTIVE_DATE", null))
        waitUntil("CUSTOM_ACTIVE_OK") { events("CUSTOM_ACTIVE_OK").isNotEmpty() }
    }

    @Test
    fun nextDaySendsDataType2() {
        // First and last dates both yesterday: one dataType 2 request, and only the last date
        // moves to today.
        customActivation(day(-1), day(-1))
        waitUntil("last date") { MmkvStorage.getString("STORE_LAST_CUSTOM_ACTIVE_DATE", null) == day(0) }
        assertEquals(2, activations().single().body!!["dataType"].asInt)
        assertEquals(day(-1), MmkvStorage.getString("STORE_FIRST_CUSTOM_ACTIVE_DATE", null))
    }

    @Test
    fun sameDayAndDaySevenSendNothing() {
        // A last date of today sends nothing; a first date seven days back with a last date of
        // yesterday also sends nothing, and the last date stays at yesterday.
        customActivation(day(-2), day(0))
        Thread.sleep(300)
        customActivation(day(-7), day(-1))
        Thread.sleep(300)
        assertTrue(activations().isEmpty())
        assertEquals(day(-1), MmkvStorage.getString("STORE_LAST_CUSTOM_ACTIVE_DATE", null))
    }

    @Test
    fun refusedActivationReportsFailureAndStoresNoDate() {
        cacheDeviceIds("") // 没有设备 id：服务器拒绝
        // With no stored dates a request is attempted; the refusal yields failReasonCode -1 and
        // neither date is written.
        customActivation(null, null)
        waitUntil("CUSTOM_ACTIVE_FAILED") { events("CUSTOM_ACTIVE_FAILED").isNotEmpty() }
        assertEquals("-1", events("CUSTOM_ACTIVE_FAILED").single().map!!["failReasonCode"])
        assertNull(MmkvStorage.getString("STORE_FIRST_CUSTOM_ACTIVE_DATE", null))
        assertNull(MmkvStorage.getString("STORE_LAST_CUSTOM_ACTIVE_DATE", null))
    }

    @Test
    fun xiaomiChannelUsesXiaomiEndpoint() {
        // A stored market channel switches the path to a channel-specific endpoint and adds the
        // channel to the body.
        MmkvStorage.putString("STORE_MARKET_CHANNEL", "xiaomi")
        customActivation(null, null)
        waitUntil("first date") { MmkvStorage.getString("STORE_FIRST_CUSTOM_ACTIVE_DATE", null) != null }
        assertEquals(listOf("/api/active/xiaomi"), activations().map { it.path })
        assertEquals("xiaomi", activations().single().body!!["channel"].asString)
    }

    @Test
    fun pausedActivityStopsTheCount() {
        // With ti at 10 seconds, 5 counted seconds plus 60 paused ones send nothing; 5 more after
        // resume reach 10 and send dataType 1, so only resumed time counts.
        MmkvStorage.putInt("STORE_SERVER_CONFIG_ACTIVE_TIME", 10) // 服务器的 ti
        val app = RuntimeEnvironment.getApplication() as ActiveTimeApplication
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        startTimer(app)
        looper.idleFor(Duration.ofSeconds(5))
        activity.pause()
        looper.idleFor(Duration.ofSeconds(60))
        Thread.sleep(300)
        assertTrue(activations().isEmpty())
        activity.resume()
        looper.idleFor(Duration.ofSeconds(5))
        waitUntil("activation") { activations().isNotEmpty() }
        assertEquals(1, activations().single().body!!["dataType"].asInt)
    }
}
