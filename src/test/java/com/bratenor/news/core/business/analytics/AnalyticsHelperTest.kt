/*
 * Follows AnalyticsHelper from start-up to user consent against analytics classes that record
 * their calls (UMConfigure, TalkingDataSDK, MobclickAgent) and CrashApi. Start-up only
 * pre-initialises. After setUserAgreed(true), initIfAgree completes initialisation, partly on
 * another thread. From then on, onEvent, onFavorite and activity lifecycle changes reach both
 * analytics back ends.
 */
package com.bratenor.news.core.business.analytics

import android.app.Activity
import android.os.Looper
import app.store.StoreConfig
import com.tendcloud.tenddata.TalkingDataSDK
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 统计：同意协议后事件、收藏与页面开始/结束到达统计 SDK 替身 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsHelperTest {

    @Test
    fun afterConsentEventsFavoritesAndPagesReachAnalytics() {
        val app = RuntimeEnvironment.getApplication()
        // 启动时只做预初始化
        assertTrue(UMConfigure.CALLS.any { it.method == "preInit" && it.label == "companion" })
        assertTrue(TalkingDataSDK.CALLS.any { it.method == "initSDK" })

        // 同一 JVM 中其他测试可能已初始化过：还原为本次启动的状态
        AnalyticsHelper::class.java.getDeclaredField("isInit").apply { isAccessible = true }.setBoolean(AnalyticsHelper, false)
        UMConfigure.reset()
        TalkingDataSDK.reset()
        StoreConfig.UserAgreementStore.setUserAgreed(true)
        AnalyticsHelper.initIfAgree()
        val end = System.currentTimeMillis() + 10_000
        // TalkingData starts off the calling thread, so the test polls isStarted for up to ten
        // seconds before checking the rest.
        while (!TalkingDataSDK.isStarted() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(UMConfigure.isInit())
        assertEquals(true, CrashApi.getInstance().customInfo["mCallNativeDefaultHandler"])
        assertTrue(UMConfigure.CALLS.any { it.method == "getOaid" })

        MobclickAgent.reset()
        TalkingDataSDK.CALLS.clear()
        // The event with a map goes to onEventObject with its values kept as given. TalkingData
        // receives the label, not the id, as its event id: 广告点击 rather than AD_CLICK.
        AnalyticsHelper.onEvent(app, "AD_CLICK", "广告点击", mapOf("market" to "companion", "count" to 2))
        AnalyticsHelper.onEvent(app, "OPEN", "打开")
        AnalyticsHelper.onFavorite("新闻", "标题")

        val withMap = MobclickAgent.EVENTS.first { it.eventId == "AD_CLICK" }
        assertEquals("onEventObject", withMap.method)
        assertEquals(2, withMap.map["count"])
        assertEquals("打开", MobclickAgent.EVENTS.first { it.eventId == "OPEN" }.label)
        val td = TalkingDataSDK.CALLS.filter { it.method == "onEvent" }
        assertEquals(listOf("广告点击", "打开"), td.map { it.eventId })
        assertEquals("companion", td[0].map["market"])
        assertTrue(TalkingDataSDK.CALLS.any { it.method == "onFavorite" && it.label == "标题" })

        // 页面自动采集：Activity 显示与离开
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // setup() resumes the activity and pause() ends the page, which yields one onPageStart and
        // one onPageEnd under the id Activity.
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onPageStart", "onPageEnd"),
            MobclickAgent.EVENTS.filter { it.eventId == "Activity" }.map { it.method })
    }
}
