/*
 * Retrofit service for the app server. It covers the config fetch, audit-mode article paging, and
 * a JSON post whose path is chosen per call, so one method serves every activation endpoint.
 */
package api

import com.bratenor.news.core.entity.ChannelData
import com.bratenor.news.core.net.ActiveResp
import com.bratenor.news.core.net.ArticleListData
import com.bratenor.news.core.net.Response
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 应用服务器接口（路径相对于 SiteConfig.getBaseUrl()）
 */
interface RetrievalApi {

    /** 频道列表与审核配置 */
    @GET(CONFIG_PATH)
    suspend fun requestUrls(): Response<ChannelData>

    /** 审核模式文章列表：content 为频道 id，page 从 1 开始 */
    @GET(LIST_PATH)
    suspend fun requestList(
        @Query("appId") appId: String,
        @Query("appSid") appSid: String,
        @Query("user") user: Int,
        @Query("content") content: String,
        @Query("page") page: Int
    ): Response<ArticleListData>

    /** JSON 上报（激活） */
    @POST
    suspend fun requestConfig(@Url path: String, @Body body: JsonObject): ActiveResp

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path, which
     * getBaseUrl always ends with a slash.
     */
    companion object {
        const val CONFIG_PATH = "api/config"
        const val LIST_PATH = "api/news/list"
        const val ACTIVE_PATH = "api/active"
        const val XIAOMI_ACTIVE_PATH = "api/active/xiaomi"
    }
}
