/*
 * Startup entry points. init runs in the background and reads the channel, audit and agreement
 * stores only to open them early, logging the values. startActive starts activity timing only when
 * the Application is an ActiveTimeApplication, and otherwise does nothing.
 */
package app.startup

import android.app.Application
import app.BaseApplication
import app.config.ActiveTimeApplication
import app.store.StoreConfig
import com.bratenor.news.core.util.LogUtils

/**
 * 启动流程入口
 */
object StartupManager {
    private const val TAG = "TAG_初始化_INIT"

    /**
     * 后台启动步骤（在 BackgroundExecutor 线程执行）：预先打开本地存储并读取渠道与审核状态，
     * 首屏在主线程读取时不再等待存储初始化
     */
    fun init(app: Application) {
        val channel = StoreConfig.getMarketChannel()
        val isAudit = StoreConfig.AuditStore.isAuditMode()
        val agreed = StoreConfig.UserAgreementStore.isUserAgreed()
        LogUtils.d(TAG, "启动初始化 ${app.packageName} 渠道=$channel 审核模式=$isAudit 已同意协议=$agreed")
    }

    /**
     * 首页展示后开始统计活跃时长（见 ActiveTimeApplication.startActive）
     */
    fun startActive() {
        (BaseApplication.getContext() as? ActiveTimeApplication)?.startActive()
    }
}
