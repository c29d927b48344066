/*
 * Posts a one-shot activation report as JSON. send builds the body from the device ids, the report
 * day, the market channel and the version code, posts it to path and returns the parsed reply.
 * Subclasses change only path, so every channel sends the same body.
 */
package activation

import api.NewsApiClient
import api.RetrievalApi
import app.store.StoreConfig
import com.blankj.utilcode.util.AppUtils
import com.bratenor.news.core.entity.DeviceIds
import com.bratenor.news.core.net.ActiveResp
import com.bratenor.news.core.util.LogUtils
import com.google.gson.JsonObject

/**
 * 自定义激活上报：把设备标识和 dataType（1 首日，2-7 次留第 1-6 天）以 JSON 提交到应用服务器
 */
open class ActivationRequest(private val dataType: Int, private val deviceIds: DeviceIds) {

    /** 上报接口路径 */
    protected open val path: String = RetrievalApi.ACTIVE_PATH

    /**
     * 返回服务器的 ActiveResp，网络或解析失败时返回 null
     */
    suspend fun send(): ActiveResp? {
        // Any exception, from the network or from parsing, is logged and turned into null, so
        // callers only have to check for null.
        return try {
            val resp = NewsApiClient().postJsonRequest(buildBody(), path)
            LogUtils.d(TAG, "激活上报 path=$path dataType=$dataType ret=${resp.ret}")
            resp
        } catch (e: Exception) {
            LogUtils.e(TAG, "激活上报失败 path=$path dataType=$dataType ${e.message}")
            null
        }
    }

    private fun buildBody(): JsonObject = JsonObject().apply {
        addProperty("oaid", deviceIds.oaid)
        addProperty("imei", deviceIds.imei)
        addProperty("dataType", dataType)
        addProperty("channel", StoreConfig.getMarketChannel())
        addProperty("versionCode", AppUtils.getAppVersionCode())
    }

    companion object {
        private const val TAG = "TAG_初始化_激活"
    }
}
