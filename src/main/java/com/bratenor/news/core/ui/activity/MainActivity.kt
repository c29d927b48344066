/*
 * Starts on a splash fragment, then shows either a review fragment or the news pager. initView
 * shows the splash; its callback removes it, whitens the window and runs checkReviewMode once. In
 * audit mode that shows PrepareModeFragment; otherwise it builds a NewsPagerView and calls
 * StartupManager.startActive. The pager needs a NewsAdManager, so if none has arrived yet,
 * normalPagePending is set and setNewsAdManager builds the pager later. EventBus is registered in
 * onCreate and unregistered in onDestroy: a Label event recreates the activity and a Tag event
 * finishes it.
 */
package com.bratenor.news.core.ui.activity

import app.ads.NewsAdManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.mvvm.MvvmActivity
import com.bratenor.news.core.databinding.ActivityMainBinding
import com.bratenor.news.core.ui.fragment.PrepareModeFragment
import com.bratenor.news.core.ui.fragment.SplashFragment2
import com.bratenor.news.core.ui.view.NewsPagerView
import com.bratenor.news.core.util.LogUtils
import com.umeng.analytics.MobclickAgent
import model.Label
import model.Tag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.startup.StartupManager
import app.store.StoreConfig
import java.lang.ref.WeakReference

class MainActivity : MvvmActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {

    @Volatile
    private var newsAdManager: NewsAdManager? = null
    private var newsPager: NewsPagerView? = null
    /**
     * True for two seconds after the first back press; a second press within that window exits.
     */
    private var exitPending = false
    /**
     * Guards checkReviewMode so a repeated splash callback cannot add a second page or restart
     * startup.
     */
    @Volatile
    private var initialized = false
    private var splashFragmentRef: WeakReference<Fragment>? = null
    /**
     * Set when showNormalPage ran before a manager existed; cleared once setNewsAdManager builds
     * the page.
     */
    private var normalPagePending = false

    private fun showReviewPage() {
        LogUtils.d("TAG_初始化_配置", "显示审核页面")
        showPrepareFragment()
    }

    private fun setWhiteBackground() {
        window.setBackgroundDrawableResource(android.R.color.white)
    }

    private fun showNormalPage() {
        LogUtils.d("TAG_初始化_配置", "显示正常页面")
        // 新闻 SDK 预热还没把 NewsAdManager 交回来时，先不建首页，等 setNewsAdManager 再建
        if (newsAdManager == null) {
            normalPagePending = true
            return
        }
        newsPager = NewsPagerView(this, null, 0, newsAdManager)
        binding.root.addView(newsPager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun removeFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(fragment)
        // Allows the removal even after state is saved, so a late splash callback does not throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss()
    }

    private fun showPrepareFragment() {
        val fragment = PrepareModeFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    // Runs once: audit mode shows the review page, otherwise the news pager
    private fun checkReviewMode() {
        if (initialized) return
        initialized = true
        val isAudit = StoreConfig.AuditStore.isAuditMode()
        LogUtils.d("TAG_初始化_配置", "检查审核模式 = $isAudit")
        if (isAudit) showReviewPage() else {
            showNormalPage()
            StartupManager.startActive()
        }
    }

    private fun showSplash() {
        val splashFragment = SplashFragment2 {
            splashFragmentRef?.get()?.let {
                removeFragment(it)
            }
            // The splash callback may arrive off the main thread, and the window and views must be
            // changed on it.
            runOnUiThread {
                setWhiteBackground()
                checkReviewMode()
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, splashFragment)
            .commitAllowingStateLoss()
        // Stored after the commit; the splash callback reads it later to remove the same fragment.
        this.splashFragmentRef = WeakReference(splashFragment)
    }

    override fun initView() {
        showSplash()
    }

    fun setNewsAdManager(manager: NewsAdManager?) {
        newsAdManager = manager
        runOnUiThread {
            // A null manager leaves the pending flag set, so a later call with a real manager
            // still builds the page, e.g. setNewsAdManager(null) and then setNewsAdManager(m)
            // shows the pager once.
            if (normalPagePending && manager != null && !isFinishing) {
                normalPagePending = false
                showNormalPage()
            }
        }
    }

    override fun onBackPressed() {
        if (exitPending) super.onBackPressed() else {
            exitPending = true
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            // The main-looper handler resets the flag after 2000 ms, so a press 3 seconds later
            // only shows the toast again.
            Handler(Looper.getMainLooper()).postDelayed({
                exitPending = false
            }, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pager is released before its views are removed from the root.
        newsPager?.onDestroy()
        binding.root.removeAllViews()
        EventBus.getDefault().unregister(this)
        MobclickAgent.onKillProcess(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Label) {
        // recreate() rebuilds the activity with fresh fields, so the pages pick up the new settings.
        recreate()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        newsPager?.onResume()
    }

    override fun onStart() {
        super.onStart()
        overridePendingTransition(0, 0)
    }

    override fun onStop() {
        super.onStop()
        newsPager?.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Tag) {
        // Ends the activity; onDestroy then unregisters it from EventBus.
        finish()
    }

}
