/*
 * Drives the settings page and child mode against a local ApiServerStub that the app's startup
 * config requests reach. reset() begins every test with the recommend switch on and child mode
 * off. The recommend switch is checked through the locknews extra that a freshly built
 * NewsAdLoader puts on its private cpuManager. Font size rows, link rows, child-mode dialogs and
 * the deep link home are checked through started intents and Robolectric shadows. One test covers
 * MvvmFragment's binding across a detach and attach.
 */
package com.bratenor.news.core.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.store.StoreConfig
import childmode.ChildModeManager
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.mvvm.MvvmFragment
import com.bratenor.news.core.databinding.FragmentSettingBinding
import com.bratenor.news.core.ui.view.NewsPagerChildModeItemView
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.bratenor.stub.server.ApiServerStub
import news.ads.NewsAdLoader
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 设置页与青少年模式 */
@RunWith(RobolectricTestRunner::class)
class SettingChildModeTest {

    /**
     * One server serves the whole class: it starts before the first test and stops after the last.
     */
    companion object {
        // 应用启动时的配置请求指向本机服务器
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
        // These are the starting states the assertions flip from: the switch test expects it
        // checked, and the child-mode tests expect the mode off.
        StoreConfig.setRecommendSwitch(true)
        ChildModeManager.getInstance().setChildMode(false)
    }

    /**
     * Runs the main-looper tasks due now, without advancing virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 下一次内容请求（NewsAdLoader 建的 NativeCPUManager）带的 locknews */
    private fun lockNews(): String? {
        // A new loader per call makes the extra reflect the switch state at that moment. The latch
        // passed to initAsync is not awaited here.
        val loader = NewsAdLoader(RuntimeEnvironment.getApplication())
        loader.initAsync(java.util.concurrent.CountDownLatch(1))
        // cpuManager is private, so it is read by reflection. Renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        val field = NewsAdLoader::class.java.getDeclaredField("cpuManager").apply { isAccessible = true }
        return (field.get(loader) as NativeCPUManager).requestParameter.extras["locknews"]
    }

    private fun dialogButton(activity: androidx.fragment.app.FragmentActivity, tag: String, id: Int) {
        // The cast throws if no fragment has this tag, and dialog!! throws if the fragment has not
        // created its dialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
        // The button is found in the fragment's own view, then idle() runs whatever the click
        // posted.
        dialog.requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun recommendSwitchStoresTheStateAndTheNextRequestCarriesIt() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.recommendSwitch)
        assertTrue(switch.isChecked)
        // Clicking the whole row toggles the switch, stores the new state and changes the next
        // request to locknews "0".
        activity.findViewById<View>(R.id.switchRow).performClick()
        assertFalse(switch.isChecked)
        assertFalse(StoreConfig.isRecommendSwitchOn())
        assertEquals("0", lockNews())
        // Clicking the switch itself toggles back, and the next request carries "1".
        switch.performClick()
        assertTrue(StoreConfig.isRecommendSwitchOn())
        assertEquals("1", lockNews())
    }

    @Test
    fun fontSizeChosenInTheDialogShowsTheSameWordInTheRow() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // Walks all five radio buttons; each round reopens the dialog from the row.
        listOf(R.id.rb_small, R.id.rb_regular, R.id.rb_large, R.id.rb_extra_large, R.id.rb_xx_large).forEach { id ->
            controller.get().findViewById<View>(R.id.fontSizeRow).performClick()
            // The latest dialog is the one the row click just opened.
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<RadioGroup>(R.id.rg_font_size).check(id)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
            idle()
            // The row's value must equal the chosen button's label; for example, after rb_large
            // the row shows rb_large's text.
            assertEquals(dialog.findViewById<TextView>(id).text, controller.get().findViewById<TextView>(R.id.fontSizeValue).text.toString())
        }
    }

    @Test
    fun rowsOpenTheirPagesAndTheVersionShows() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        // Each row must open DetailWebActivity with its StoreConfig URL as mUrl. The expected
        // values come from the same getters, so the test follows whatever is configured.
        val urls = mapOf(
            R.id.feedbackRow to StoreConfig.getFeedbackUrl(),
            R.id.userAgreementRow to StoreConfig.getUserAgreement(),
            R.id.privacyRow to StoreConfig.getPrivacyPolicy()
        )
        urls.forEach { (row, url) ->
            activity.findViewById<View>(row).performClick()
            // nextStartedActivity consumes intents in order, so each click is matched to the
            // intent it produced.
            val intent = shadow.nextStartedActivity
            assertEquals(DetailWebActivity::class.java.name, intent.component?.className)
            assertEquals(url, intent.getStringExtra("mUrl"))
        }
        activity.findViewById<View>(R.id.favoriteRow).performClick()
        assertEquals(FavoriteActivity::class.java.name, shadow.nextStartedActivity.component?.className)
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.versionView).text.toString())
    }

    @Test
    fun childModeOnListsRowsOpensDetailAndCloseGoesHomeByDeepLink() {
        // Home is created but not resumed; it exists so the test can check that turning child mode
        // on finishes it too.
        val home = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.childModeRow).performClick()
        idle()
        // Confirming turns the mode on, starts ChildModeActivity and finishes both settings and
        // home.
        dialogButton(settings, "childrenModeDialog", R.id.btn_confirm)

        assertTrue(ChildModeManager.getInstance().isChildMode())
        val childIntent = shadowOf(settings).nextStartedActivity
        assertEquals(ChildModeActivity::class.java.name, childIntent.component?.className)
        assertTrue(settings.isFinishing)
        assertTrue(home.isFinishing)

        val child = Robolectric.buildActivity(ChildModeActivity::class.java, childIntent).setup().get()
        val page = child.findViewById<android.view.ViewGroup>(R.id.contentContainer).getChildAt(0)
        assertTrue(page is NewsPagerChildModeItemView)
        val list = (page as NewsPagerChildModeItemView).getChildAt(0) as RecyclerView
        idle()
        // The expected count comes from the same asset JSON the view reads, so it follows the file
        // without a hard-coded number.
        val rows = JSONArray(child.assets.open(NewsPagerChildModeItemView.ASSET_FILE).bufferedReader().use { it.readText() })
        assertEquals(rows.length(), list.adapter!!.itemCount)

        // 点击第一行打开详情
        list.getChildAt(0).findViewById<View>(R.id.o000OoO).performClick()
        val detailIntent = shadowOf(child).nextStartedActivity
        assertEquals(ChildModeDetailActivity::class.java.name, detailIntent.component?.className)
        val detail = Robolectric.buildActivity(ChildModeDetailActivity::class.java, detailIntent).setup().get()
        // The detail page shows the first JSON object's title, author and content, in that order,
        // in the three text views.
        assertEquals(listOf("title", "author", "content").map { rows.getJSONObject(0).getString(it) },
            listOf(R.id.tvTitle, R.id.tvAuthor, R.id.tvContent).map { detail.findViewById<TextView>(it).text.toString() })

        // 取消只关闭弹窗
        child.findViewById<View>(R.id.closeButton).performClick()
        idle()
        // Cancelling the close dialog keeps the page open and the mode on.
        dialogButton(child, "ChildrenModeCloseDialog", R.id.btn_cancel)
        assertFalse(child.isFinishing)
        assertTrue(ChildModeManager.getInstance().isChildMode())

        // 确认关闭：模式关闭，通过 deep link 回到首页
        child.findViewById<View>(R.id.closeButton).performClick()
        idle()
        // Confirming turns the mode off and leaves through a VIEW intent on the home deep link.
        dialogButton(child, "ChildrenModeCloseDialog", R.id.btn_confirm)
        assertFalse(ChildModeManager.getInstance().isChildMode())
        val homeIntent = shadowOf(child).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, homeIntent.action)
        assertEquals(Uri.parse("exampleapp://home/main"), homeIntent.data)
        // Resolving with MATCH_DEFAULT_ONLY checks that the manifest maps the link to MainActivity
        // through a filter that includes the DEFAULT category.
        val resolved = child.packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
        assertEquals(MainActivity::class.java.name, resolved!!.activityInfo.name)
        assertTrue(child.isFinishing)
    }

    /**
     * Records binding.root every time initView runs, so the list shows how many views were bound
     * and which ones.
     */
    class BoundFragment : MvvmFragment<FragmentSettingBinding>(R.layout.fragment_setting, FragmentSettingBinding::bind) {
        val roots = mutableListOf<View>()
        override fun initView() { roots += binding.root }
    }

    @Test
    fun fragmentBindingFollowsTheRecreatedView() {
        val fragments = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val fragment = BoundFragment()
        // commitNow runs each transaction synchronously. Detach destroys the view and attach
        // creates a new one, so initView runs twice.
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        assertEquals(2, fragment.roots.size)
        // The second root is the current view and differs from the first, so binding follows the
        // recreated view instead of keeping the old one.
        assertSame(fragment.view, fragment.roots[1])
        assertNotSame(fragment.roots[0], fragment.roots[1])
    }

    @Test
    fun cancellingTheChildModeDialogKeepsTheModeOff() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.childModeRow).performClick()
        idle()
        dialogButton(settings, "childrenModeDialog", R.id.btn_cancel)
        assertFalse(ChildModeManager.getInstance().isChildMode())
        assertFalse(settings.isFinishing)
        // Cancelling removes the dialog fragment, so the tag lookup finds nothing.
        assertEquals(null, settings.supportFragmentManager.findFragmentByTag("childrenModeDialog"))
    }
}
