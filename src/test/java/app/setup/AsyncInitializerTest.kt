/*
 * Checks app start-up and AsyncInitializer's fetch of /api/config against an ApiServerStub that
 * serves config.json from a temporary directory. Each test writes the config it wants, calls
 * AsyncInitializer.init and reads the outcome from StoreConfig.AuditStore: audit mode, the server
 * channel list and the updated-today flag. The application also requests the config while
 * starting, so setup waits for that background request and clears the request log. Teardown
 * deletes config.json so the next start-up request fails and changes nothing.
 */
package app.setup

import android.os.Looper
import app.BaseApplication
import app.config.SiteConfig
import app.store.StoreConfig
import com.bratenor.news.core.NewsApplication
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.stub.server.ApiServerStub
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.util.concurrent.ThreadPoolExecutor

/** 启动、服务器配置刷新与审核模式，服务器为 127.0.0.1 上的 ApiServerStub */
@RunWith(RobolectricTestRunner::class)
class AsyncInitializerTest {

    companion object {
        /**
         * The directory lives for the whole class, and the server reads config.json from it on
         * each request.
         */
        private val dataDir: File = Files.createTempDirectory("api-data").toFile()
        private lateinit var server: ApiServerStub

        @BeforeClass @JvmStatic
        fun startServer() {
            // 没有 config.json：应用启动时的那次请求得到 500，不改变任何状态
            server = ApiServerStub(dataDir).startAndPointApp()
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
        }

        /** 服务器配置：companion 渠道 vc=1（本包版本）的 au，以及服务器频道列表 */
        fun writeConfig(au: Int) = File(dataDir, "config.json").writeText(
            """{"errorCode":0,"errorMsg":"","data":{"co":0,"ve":"1.0.0","ti":30,
              "cs":[{"cc":1022,"cn":"推荐","type":0},{"cc":1040,"cn":"生活","type":0}],
              "cas":[{"ch":"companion","vs":[{"vc":1,"au":$au}]},{"ch":"xiaomi","vs":[{"vc":1,"au":0}]}]}}"""
        )
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun settle() {
        // 等应用启动时在后台发出的那次配置请求结束
        val ex = BackgroundExecutor.getExecutor() as ThreadPoolExecutor
        // Polls the shared BackgroundExecutor for at most ten seconds until no task is running or
        // queued, so the start-up request cannot land in this test's counts.
        val end = System.currentTimeMillis() + 10_000
        while ((ex.activeCount > 0 || ex.queue.isNotEmpty()) && System.currentTimeMillis() < end) Thread.sleep(10)
        // Cleared only after the wait, so configRequests() counts just the requests made inside
        // the test.
        server.requests.clear()
    }

    @After
    fun removeConfig() {
        // 下一个测试的应用启动时服务器不应有配置
        File(dataDir, "config.json").delete()
    }

    private fun configRequests() = server.requestsTo("/api/config").size

    @Test
    fun startLoadsBundledConfigAndPointsClientAtSetting() {
        assertTrue(app is NewsApplication)
        assertTrue(BaseApplication.isDebug())
        assertEquals("companion", StoreConfig.getMarketChannel())
        assertEquals(listOf("1022", "1001", "1002", "1006", "1013"), StoreConfig.getDefaultChannels().map { it.cc })
        assertEquals("推荐", StoreConfig.getDefaultAuditChannels()[0].cn)
        // startAndPointApp made SiteConfig use the stub's base URL instead of the real server.
        assertEquals(server.baseUrl, SiteConfig.getBaseUrl())
        // 配置刷新之前审核模式为开，且没有服务器频道
        assertTrue(StoreConfig.AuditStore.isAuditMode())
        assertNull(StoreConfig.AuditStore.getServerChannelList())
    }

    @Test
    fun reviewConfigKeepsAuditModeAndStoresChannels() {
        writeConfig(au = 1)
        AsyncInitializer.init(app)
        // The config has been fetched and applied by the time init returns, so the state can be
        // checked right away.
        assertEquals(1, configRequests())
        assertTrue(StoreConfig.AuditStore.isAuditMode())
        assertEquals(listOf("推荐", "生活"), StoreConfig.AuditStore.getServerChannelList()!!.map { it.cn })
    }

    @Test
    fun approvedConfigTurnsAuditOffAndSecondStartSameDayMakesNoRequest() {
        writeConfig(au = 0)
        AsyncInitializer.init(app)
        assertFalse(StoreConfig.AuditStore.isAuditMode())
        assertEquals(listOf("1022", "1040"), StoreConfig.AuditStore.getServerChannelList()!!.map { it.cc })
        assertTrue(StoreConfig.AuditStore.isConfigUpdatedToday())
        // The updated-today flag set by the first successful fetch is what suppresses this
        // request, so the count stays at 1.
        AsyncInitializer.init(app)
        assertEquals(1, configRequests())
    }

    @Test
    fun otherChannelUnderReviewDoesNotCount() {
        // 只有本渠道、本版本的条目决定审核状态
        File(dataDir, "config.json").writeText(
            """{"errorCode":0,"errorMsg":"","data":{"co":0,"ve":"1","ti":0,"cs":[],
              "cas":[{"ch":"xiaomi","vs":[{"vc":1,"au":1}]},{"ch":"companion","vs":[{"vc":2,"au":1}]}]}}"""
        )
        AsyncInitializer.init(app)
        // The xiaomi entry is another channel and the companion entry has vc=2, so neither matches
        // this build, and audit mode ends up off.
        assertFalse(StoreConfig.AuditStore.isAuditMode())
    }

    @Test
    fun serverErrorLeavesAuditModeOnAndRetriesNextStart() {
        AsyncInitializer.init(app) // 没有 config.json -> HTTP 500
        assertEquals(1, configRequests())
        assertTrue(StoreConfig.AuditStore.isAuditMode())
        assertNull(StoreConfig.AuditStore.getServerChannelList())
        File(dataDir, "config.json").writeText("""{"errorCode":7,"errorMsg":"busy","data":null}""")
        AsyncInitializer.init(app) // errorCode != 0 也是失败，且没有记为今日已更新
        assertEquals(2, configRequests())
        assertTrue(StoreConfig.AuditStore.isAuditMode())
        assertFalse(StoreConfig.AuditStore.isConfigUpdatedToday())
        // Runs any tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
