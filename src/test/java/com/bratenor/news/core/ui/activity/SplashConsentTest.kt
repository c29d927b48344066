/*
 * Covers MainActivity's startup routing. A first start shows a privacy dialog whose links open web
 * pages. Agreeing leads to the review page in audit mode or the home pager otherwise, while
 * disagreeing leads to a second dialog offering simple mode or exit. Stored consent or stored
 * child mode skips the dialog, and the suite also covers back-twice exit and EventBus events.
 * reset() waits for the startup config from the shared ApiServerStub before setting consent off,
 * audit on and child mode off, and tearDown() destroys the activity that start() built.
 */
package com.bratenor.news.core.ui.activity

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.store.StoreConfig
import childmode.ChildModeManager
import com.bratenor.news.core.R
import com.bratenor.news.core.ui.fragment.PrepareModeFragment
import com.bratenor.news.core.ui.view.NewsPagerView
import com.bratenor.stub.server.ApiServerStub
import dialog.ThreeButtonDialog
import dialog.TwoButtonDialog
import model.Label
import model.Tag
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 启动页、隐私同意、简单模式、青少年模式路由与首页的返回/事件处理 */
@RunWith(RobolectricTestRunner::class)
class SplashConsentTest {

    /**
     * Set by start(); tearDown uses it to finish the activity, and the events test reads the
     * recreated instance from it.
     */
    private var controller: ActivityController<MainActivity>? = null

    companion object {
        // 整个类共用一个本机服务器，每个测试新建的应用启动时都向它拉取配置
        private lateinit var server: ApiServerStub

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = ApiServerStub().startAndPointApp()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
        }
    }

    @Before
    fun reset() {
        // 应用启动时在后台向服务器拉取审核配置，等它写完再设定本测试的状态
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for at most 5 s; when the deadline passes, the loop ends without
        // failing.
        while (!StoreConfig.AuditStore.isConfigUpdatedToday() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        StoreConfig.UserAgreementStore.setUserAgreed(false)
        StoreConfig.AuditStore.setAuditMode(true)
        ChildModeManager.getInstance().setChildMode(false)
    }

    @After
    fun tearDown() {
        // Tests that never call start() leave this null; an already destroyed activity is skipped
        // so it isn't destroyed twice.
        controller?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup() runs create through resume, and idle() then runs what startup posted, such as
        // showing the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return controller!!.get()
    }

    private fun links(dialog: android.app.Dialog): List<Pair<Int, Int>> {
        // Returns the start and end offsets of each clickable span, with the end exclusive, sorted
        // by start. The dialog text must be a Spanned or the cast throws.
        val text = dialog.findViewById<TextView>(R.id.tv_content).text as Spanned
        return text.getSpans(0, text.length, ClickableSpan::class.java)
            .map { text.getSpanStart(it) to text.getSpanEnd(it) }.sortedBy { it.first }
    }

    private fun clickSpan(dialog: android.app.Dialog, index: Int) {
        val tv = dialog.findViewById<TextView>(R.id.tv_content)
        val text = tv.text as Spanned
        // Uses the same ordering as links(), so index 0 is the first link in the text; onClick is
        // called directly instead of through a touch.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }[index].onClick(tv)
    }

    @Test
    fun firstStartShowsPrivacyDialogWhoseLinksOpenTheWebPages() {
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TwoButtonDialog && dialog.isShowing)
        // The two spans cover offsets 28–34 and 35–41; changing the dialog wording moves them.
        assertEquals(listOf(28 to 34, 35 to 41), links(dialog)) // 《用户协议》《隐私政策》

        // The first link opens the user agreement and the second opens the privacy policy, both in
        // DetailWebActivity.
        clickSpan(dialog, 0)
        val agreement = shadowOf(activity).nextStartedActivity
        assertEquals(DetailWebActivity::class.java.name, agreement.component?.className)
        assertEquals(StoreConfig.getUserAgreement(), agreement.getStringExtra("mUrl"))
        clickSpan(dialog, 1)
        assertEquals(StoreConfig.getPrivacyPolicy(), shadowOf(activity).nextStartedActivity.getStringExtra("mUrl"))
    }

    @Test
    fun agreeStoresConsentAndShowsTheReviewPageInAuditMode() {
        val activity = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(StoreConfig.UserAgreementStore.isUserAgreed())
        // Audit mode, set in reset(), makes an agreed start show PrepareModeFragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PrepareModeFragment)
    }

    @Test
    fun agreeOutsideAuditModeShowsTheHomePagerOnceTheNewsSdkIsReady() {
        // Audit is off before start, so agreeing leads to the home pager instead of the review
        // page.
        StoreConfig.AuditStore.setAuditMode(false)
        val activity = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        val root = activity.findViewById<android.view.ViewGroup>(R.id.fragment_container).parent as android.view.ViewGroup
        var pager: View? = null
        // Makes up to 100 rounds with 50 ms real sleeps, about 5 s, because the pager only appears
        // after the news SDK is ready.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // The pager is a sibling of fragment_container, so the parent's children are searched.
            pager = (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { it is NewsPagerView }
            if (pager != null) break
            Thread.sleep(50)
        }
        assertTrue(pager != null)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    @Test
    fun disagreeThenSimpleModeOpensSimpleModeWithTheAssetRows() {
        val activity = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is ThreeButtonDialog && second.isShowing)
        // The second dialog's links sit at offsets 6–12 and 13–19.
        assertEquals(listOf(6 to 12, 13 to 19), links(second))
        // Choosing simple mode starts SimpleModeActivity, finishes the home page and leaves
        // consent false.
        second.findViewById<View>(R.id.btn_disagree).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SimpleModeActivity::class.java.name, intent.component?.className)
        assertTrue(activity.isFinishing)
        assertFalse(StoreConfig.UserAgreementStore.isUserAgreed())

        val simple = Robolectric.buildActivity(SimpleModeActivity::class.java, intent).setup().get()
        val list = simple.findViewById<RecyclerView>(R.id.simpleList)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = simple.assets.open(SimpleModeActivity.ASSET_FILE).bufferedReader().use { org.json.JSONArray(it.readText()) }
        assertEquals(rows.length(), list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals(rows.getJSONObject(0).getString("title"), first.findViewById<TextView>(R.id.simple_item_title).text.toString())
        assertEquals(rows.getJSONObject(0).getString("name"), first.findViewById<TextView>(R.id.simple_item_name).text.toString())
    }

    @Test
    fun disagreeThenExitFinishes() {
        val activity = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        // Exit finishes the page without starting any activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_exit).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun startAfterConsentShowsNoDialog() {
        StoreConfig.UserAgreementStore.setUserAgreed(true)
        val activity = start()
        // With consent stored, no dialog was ever shown, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PrepareModeFragment)
    }

    @Test
    fun storedChildModeRoutesToChildModeActivity() {
        ChildModeManager.getInstance().setChildMode(true)
        val activity = start()
        // Stored child mode routes away before any dialog appears.
        assertEquals(ChildModeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        StoreConfig.UserAgreementStore.setUserAgreed(true)
        val activity = start()
        // The first press only shows the hint toast.
        activity.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Advancing 2100 ms passes the two-second window, so the next press counts as a first
        // press again. The press after it, within the window, finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eventsFinishOrRecreateTheHomePage() {
        StoreConfig.UserAgreementStore.setUserAgreed(true)
        StoreConfig.AuditStore.setAuditMode(false)
        val activity = start()
        // controller.get() afterwards returns the new instance, which shows that the page was
        // recreated.
        EventBus.getDefault().post(Label("")) // 字体、推荐开关变化：重建首页，审核模式不变
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(StoreConfig.AuditStore.isAuditMode())
        val recreated = controller!!.get()
        assertNotSame(activity, recreated)
        // A Tag event finishes the recreated page.
        EventBus.getDefault().post(Tag(""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recreated.isFinishing)
    }
}
