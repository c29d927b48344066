/*
 * Fetches the server channel and audit config at most once per day, blocking the calling
 * background thread until the request finishes.
 */
package app.setup

import android.app.Application
import api.NewsApiClient
import app.store.StoreConfig
import com.bratenor.news.core.entity.ChannelData
import com.bratenor.news.core.util.LogUtils
import kotlinx.coroutines.runBlocking

/**
 * 启动时的异步初始化（在后台线程执行）：每天一次从应用服务器拉取频道与审核配置
 */
object AsyncInitializer {
    private const val TAG = "TAG_初始化_配置"

    fun init(app: Application) {
        // isConfigUpdatedToday() 为 true 表示今天已经拉取过
        if (StoreConfig.AuditStore.isConfigUpdatedToday()) {
            LogUtils.d(TAG, "今日已更新过服务器配置，跳过请求")
            return
        }
        LogUtils.d(TAG, "开始请求服务器配置")
        // runBlocking ties up the caller, so this must not run on the main thread.
        val result = runBlocking { NewsApiClient().requestData() }
        result.onSuccess { data ->
            val channelData = data as? ChannelData
            if (channelData == null) {
                LogUtils.e(TAG, "服务器配置格式错误 $data")
                return@onSuccess
            }
            // The day is marked last, so a wrong-format reply or a failure leaves it unmarked and
            // the next launch tries again.
            StoreConfig.AuditStore.refreshAuditStatus(channelData)
            StoreConfig.AuditStore.saveServerChannelList(channelData.cs)
            StoreConfig.AuditStore.markConfigUpdated()
            LogUtils.d(TAG, "服务器配置已更新 频道数=${channelData.cs.size}")
        }.onFailure { e ->
            // 失败时保留已存储的状态（审核模式默认开启）
            LogUtils.e(TAG, "请求服务器配置失败 ${e.message}")
        }
    }
}
