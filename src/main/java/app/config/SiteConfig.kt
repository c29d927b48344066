/*
 * Central site settings: fixed SDK ids, plus the app server address and calls. getBaseUrl reads
 * the base URL from a system property or from the cached asset config. The request functions only
 * forward to the RetrievalApi instance they are given.
 */
package app.config

import api.RetrievalApi
import app.BaseApplication
import com.bratenor.news.core.entity.ChannelData
import com.bratenor.news.core.net.ActiveResp
import com.bratenor.news.core.net.ArticleListData
import com.bratenor.news.core.net.Response
import com.bratenor.news.core.util.FileUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * 站点配置：本站点的各 SDK 标识、本地配置文件，以及应用服务器的地址与接口调用
 */
object SiteConfig {

    /** 本地配置（解析为 ServerConfig），位于 assets */
    private const val CONFIG_FILE_NAME = "server_config.json"

    /** 运行或测试可用此系统属性把应用服务器指向别处，例如 http://127.0.0.1:8080/ */
    const val BASE_URL_PROPERTY = "news.api.baseUrl"

    /** GroMore 本地聚合配置，位于 assets */
    val siteConfigFileName = "site_config.json"

    val appName = "新闻资讯"

    /** GroMore 应用 id */
    val growMoreAppSid = "gm_app_news"

    /** 详情页信息流广告位 id */
    val growMoreDetailCodeId = "gm_detail_feed"

    val weixinAppId = "wx_news_app"

    fun getUmengAppKey(): String = "umeng_news_app"

    fun getTalkingDataAppId(): String = "td_news_app"

    @Volatile
    private var configJson: String? = null

    /**
     * 本地配置 JSON 原文；读取一次后缓存
     */
    fun getConfigJson(): String {
        // Only a non-empty read is cached, so an empty or missing file is read again on the next
        // call.
        configJson?.let { return it }
        val json = FileUtils().readFile(BaseApplication.getContext(), CONFIG_FILE_NAME)
        if (json.isNotEmpty()) configJson = json
        return json
    }

    /**
     * 应用服务器地址：系统属性优先，否则为本地配置中的 api_base_url；总以 / 结尾
     */
    fun getBaseUrl(): String {
        // A blank property counts as unset. Without it, the config must hold api_base_url, and
        // either value gains a trailing slash if it lacks one, so relative paths resolve under it.
        val url = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: JsonParser.parseString(getConfigJson()).asJsonObject.get("api_base_url").asString
        return if (url.endsWith("/")) url else "$url/"
    }

    suspend fun requestUrls(api: RetrievalApi): Response<ChannelData> = api.requestUrls()

    suspend fun requestList(api: RetrievalApi, appId: String, appSid: String, user: Int, content: String, page: Int):
            Response<ArticleListData> = api.requestList(appId, appSid, user, content, page)

    /**
     * path defaults to the generic activation endpoint; the channel-specific endpoint has to be
     * passed explicitly.
     */
    suspend fun requestConfig(api: RetrievalApi, jsonObject: JsonObject, path: String = RetrievalApi.ACTIVE_PATH):
            ActiveResp = api.requestConfig(path, jsonObject)
}
