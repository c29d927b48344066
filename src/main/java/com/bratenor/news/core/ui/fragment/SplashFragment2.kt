/*
 * Splash fragment that decides where the app goes once its view exists. onViewCreated leads to
 * routeAfterSplash, which waits on ChildModeManager and sends child mode to ChildModeActivity.
 * Otherwise it either runs initAfterPrivacy at once when agreement is stored or asks through the
 * privacy dialog. initAfterPrivacy records agreement and, outside audit mode, starts analytics,
 * activation and the ad SDKs. The init callback fires after the GroMore start succeeds or fails,
 * or at once in audit mode. onDestroy drops the ad objects, listeners, callback and binding.
 */
package com.bratenor.news.core.ui.fragment

import activation.ActivationManager
import app.BaseApplication
import app.ads.NewsAdManager
import app.store.StoreConfig
import ads.gromore.GroMoreInitializer
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.databinding.ActivitySplashBinding
import com.bratenor.news.core.ui.activity.ChildModeActivity
import com.bratenor.news.core.ui.activity.MainActivity
import com.bratenor.news.core.ui.activity.SimpleModeActivity
import com.bratenor.news.core.util.LogUtils
import dialog.ThreeButtonDialog
import dialog.TwoButtonDialog
import childmode.ChildModeManager

class SplashFragment2() : Fragment() {
    private var binding: ActivitySplashBinding? = null

    private var splashAd: CSJSplashAd? = null

    private var csjListener: TTAdNative.CSJSplashAdListener? = null
    private var splashListener: CSJSplashAd.SplashAdListener? = null

    // —— 弹窗防并发 —— //
    @Volatile
    private var dialogShowing: Boolean = false

    //隐私协议弹窗
    private var privacyDialog: TwoButtonDialog? = null

    // —— 初始化回调 —— //
    private var initCallback: (() -> Unit)? = null

    /**
     * Only this constructor sets initCallback; a fragment recreated by the FragmentManager uses
     * the no-argument one, leaving the callback null so invokeInitCallback does nothing.
     */
    constructor(invoke: () -> Unit) : this() {
        this.initCallback = invoke
    }

    private fun markUserAgreed() {
        StoreConfig.UserAgreementStore.setUserAgreed(true)
    }

    private fun invokeInitCallback() {
        initCallback?.invoke()
    }

    private fun routeAfterSplash() {
        // Returns without routing when the fragment is not attached to an activity.
        val activity = requireActivityOrNull() ?: return

        // ① 等待初始化
        ChildModeManager.getInstance().waitForInit(activity, 40L)

        // ② 是否青少年模式
        val isChild = ChildModeManager.getInstance().isChildMode()
        LogUtils.i("TAG_初始化_INIT", "青少年模式 = $isChild")

        // 进入青少年模式
        if (isChild) {
            // Finishing the host after starting ChildModeActivity removes the splash from the back
            // stack.
            startActivity(Intent(activity, ChildModeActivity::class.java))
            activity.finish()
            return
        }
        if (StoreConfig.UserAgreementStore.isUserAgreed()) {
            initAfterPrivacy()
            return
        }
        showPrivacyDialog()
    }

    // —— 路由 —— //
    private fun startRouting() {
        routeAfterSplash()
    }

    // —— 初始化 —— //
    private fun initNewsAd() {
        // When detached, no manager is created and nothing is initialized.
        requireActivityOrNull()?.let {
            val newsAdManager = NewsAdManager(it)
            // startTime is taken before runWhenReady, so the logged time spans the whole wait
            // until the manager is ready.
            val startTime = System.currentTimeMillis()
            newsAdManager.runWhenReady {
                LogUtils.d("TAG_初始化_配置", "广告sdk初始化总耗时 = ${System.currentTimeMillis() - startTime}ms")
                // The manager is only handed over when the host is MainActivity.
                if (it is MainActivity) {
                    it.setNewsAdManager(newsAdManager)
                }
            }
        }
    }

    /**
     * 调用 GroMore 初始化
     */
    private fun initGroMore() {
        GroMoreInitializer.init(BaseApplication.getContext())
        // Success and failure both invoke the init callback, so the caller continues whether or
        // not the SDK starts.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                LogUtils.d("TAG_广告_GroMore_Splash", "success: ${TTAdSdk.isSdkReady()}")
                invokeInitCallback()
            }

            override fun fail(code: Int, msg: String) {
                LogUtils.d("TAG_广告_GroMore_Splash", "fail:  code = $code msg = $msg")
                invokeInitCallback()
            }
        })
    }

    /**
     * 安全获取宿主 Activity，失败返回 null
     */
    private fun requireActivityOrNull(): FragmentActivity? {
        // requireActivity throws IllegalStateException when not attached; any exception here
        // becomes null.
        return try {
            requireActivity()
        } catch (e: Exception) {
            null
        }
    }

    // —— 隐私同意后的真正初始化 —— //
    private fun initAfterPrivacy() {
        LogUtils.d("TAG_初始化_INIT", "隐私弹框已同意")
        // Agreement is saved before the audit-mode branch, so later launches skip the dialog in
        // either mode.
        markUserAgreed()
        if (!StoreConfig.AuditStore.isAuditMode()) {
            LogUtils.d("TAG_初始化_INIT", "start active init bd gm")
            // 1. 初始化统计与激活
            startActivation()
            // 2. 初始化广告管理
            initNewsAd()
            // 3. 初始化广告
            initGroMore()
        } else {
            // 审核模式：直接回调
            invokeInitCallback()
        }
    }

    @Synchronized
    private fun showPrivacyDialog() {
        val activity = requireActivityOrNull()
        if (dialogShowing || activity == null) return
        dialogShowing = true
        LogUtils.d("TAG_初始化_INIT", "没有同意隐私协议，显示弹窗")
        if (privacyDialog != null) {
            return
        }

        // The first action accepts through initAfterPrivacy. The second opens a ThreeButtonDialog
        // whose actions accept, switch to SimpleModeActivity without a transition animation and
        // finish the host, or just finish the host.
        privacyDialog = TwoButtonDialog(
            activity,
            { initAfterPrivacy() },
            {
                ThreeButtonDialog(activity, { initAfterPrivacy() }, {
                    val intent = Intent(activity, SimpleModeActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    activity.finish()
                }, {
                    activity.finish()
                }).show()
            }
        )
        privacyDialog!!.show()
    }

    private fun startActivation() {
        LogUtils.d("startActiveWhenAuditMode")
        AnalyticsHelper.initIfAgree()
        ActivationManager.startSystemActivation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivitySplashBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("TAG_初始化_INIT", "SplashFragment 已经销毁：onDestroy")
        // 销毁广告容器
        binding?.splashContainer?.removeAllViews()

        // 销毁广告对象
        splashAd?.mediationManager?.destroy()
        csjListener = null
        splashListener = null
        this.initCallback = null
        // The listener is cleared on the ad before the reference is dropped.
        splashAd?.setSplashAdListener(null)
        splashAd = null

        // 清理视图
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Routing runs on every view creation, so a recreated view repeats the child-mode check
        // and the privacy flow.
        startRouting()
    }
}
