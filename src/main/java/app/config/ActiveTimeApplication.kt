/*
 * Counts the seconds the app spends with an activity resumed and starts custom activation once a
 * configured limit is reached. startActive must run first: once the user has agreed, it marks the
 * counter started and begins a one-second tick on the main looper. Resume and pause callbacks then
 * restart and stop the tick, so only foreground time adds up. The limit is read from MMKV and
 * cached once it is nonzero.
 */
package app.config

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebView

import app.BaseApplication
import app.store.StoreConfig
import app.store.StoreConfig.UserAgreementStore
import activation.ActivationManager
import app.startup.StartupManager
import app.setup.AsyncInitializer
import favorites.MmkvStorage

import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.news.core.util.LogUtils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

abstract class ActiveTimeApplication : BaseApplication(),CoroutineScope {
    private val job = SupervisorJob()
    private var handler: Handler? = null
    private var isTiming = false
    @Volatile
    private var isStarted = false
    @Volatile
    private var elapsedSeconds = 0L
    // 最大激活时间
    private var maxActiveTime: Long = 0

    /**
     * Only a nonzero limit is cached, so a stored 0 is read again on each call. A negative stored
     * value is ignored. With isFirst and nothing usable stored, the limit becomes 90. For example,
     * stored 60 gives 60, while stored -1 gives 90 on the first call.
     */
    private fun getMaxActiveTime(isFirst: Boolean = false): Long {
        if (maxActiveTime != 0L) {
            return maxActiveTime
        }
        try {
            val configMaxActiveTime = MmkvStorage.getInt("STORE_SERVER_CONFIG_ACTIVE_TIME")
            if (configMaxActiveTime >= 0) {
                maxActiveTime = configMaxActiveTime.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("TAG_初始化_激活","发送错误" + e.message)
        }
        LogUtils.d("TAG_初始化_激活","激活时间 == $maxActiveTime")
        if (isFirst && maxActiveTime == 0L) {
            maxActiveTime = 90
        }
        return maxActiveTime
    }

    fun startActive(){
        LogUtils.d("TAG_初始化_激活", "startActive")
       // Runs on IO, overriding the Main dispatcher in coroutineContext.
       launch(Dispatchers.IO) {
           LogUtils.d("TAG_初始化_激活", "startActive")
            if (!UserAgreementStore.isUserAgreed()) {
                LogUtils.d("TAG_初始化_激活", "startActive 没有同意协议")
                return@launch
            }
            if (isStarted) {
                LogUtils.d("TAG_初始化_激活", "startActive 已经初始化")
                return@launch
            }
            // This is set before the limit check, so a later call never restarts counting, even
            // when the time is already used up.
            isStarted = true
            if (elapsedSeconds >= getMaxActiveTime(true)) {
                return@launch
            }
            if (!isTiming) {
                isTiming = true
                startTiming()
                LogUtils.d("TAG_初始化_激活", "onActivityStarted开始计时")
            }
        }
    }

    /**
     * Each run adds one second and reposts itself after 1000 ms until the limit is reached. It
     * then fires onTimeUp once and removes any pending tick. Once elapsedSeconds reaches the
     * limit, pauseActive and resumeActive return early, so counting never resumes.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            // Stops a tick that was already queued when pauseActive cleared isTiming.
            if (!isTiming) return
            elapsedSeconds++
            if (elapsedSeconds >= getMaxActiveTime()) {
                onTimeUp()
                stopTiming()
            } else {
                handler?.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        LogUtils.setDebug(isDebug)

        StoreConfig.init()

        // On Android P and later, each process that uses WebView needs its own data directory.
        // This call gives every non-main process a suffix based on its process name.
        setWebViewDataDirectorySuffix()

        AnalyticsHelper.preInit()

        // Startup and async initialisation run off the main thread, so onCreate returns without
        // waiting for them.
        BackgroundExecutor.execute2(Runnable { StartupManager.init(this) })

        //跟踪Activity生命周期
        registerLifecycleCallbacks()

        BackgroundExecutor.execute2(Runnable { AsyncInitializer.init(this) })
    }

    private fun setWebViewDataDirectorySuffix() {
        //web目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                resumeActive()
            }

            override fun onActivityPaused(activity: Activity) {
                pauseActive()
            }
        })
    }

    private fun onTimeUp() {
        LogUtils.d("TAG_初始化_激活","计时完成")
        ActivationManager.startCustomActivation()
    }

    private val isDebug: Boolean
        get() = BaseApplication.mIsDebug

    private fun pauseActive() {
        LogUtils.d("TAG_初始化_激活", "pauseActive")
        // After the limit is reached, the tick has already stopped, so there is nothing to pause.
        if (elapsedSeconds >= getMaxActiveTime()) {
            return
        }
        if (!isStarted) {
            return
        }
        if (isTiming) {
            isTiming = false
            stopTiming()
            LogUtils.d("TAG_初始化_激活", "onActivityPaused停止计时")
        }
    }

    private fun resumeActive() {
        LogUtils.d("TAG_初始化_激活", "resumeActive")
        if (!isStarted) {
            return
        }

        if (elapsedSeconds >= getMaxActiveTime()) {
            return
        }

        if (!isTiming) {
            isTiming = true
            startTiming()
            LogUtils.d("TAG_初始化_激活", "onActivityResumed开始计时")
        }
    }

    private fun startTiming() {
        // A fresh main-looper handler is created on each start, and stopTiming drops it again.
        handler = Handler(Looper.getMainLooper())
        handler!!.post(tickRunnable)
    }

    private fun stopTiming() {
        handler?.removeCallbacks(tickRunnable)
        handler = null
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
}
