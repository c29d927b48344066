/*
 * Binds the base client to the RetrievalApi service and the base URL from SiteConfig, and exposes
 * suspend calls that pass that service to SiteConfig request helpers. requestData wraps its call
 * in a Result instead of throwing.
 */
package api

import app.config.SiteConfig
import com.google.gson.JsonObject
import error.ResultException
import retrofit2.Retrofit
import java.io.Serializable

/**
 * ApiServiceFactory::createApi is the creator handed to the base class, so getApi here yields a
 * RetrievalApi.
 */
class NewsApiClient : BaseRetrofitClient(ApiServiceFactory::createApi), Serializable {

    override  fun getBaseUrl(): String {
        return SiteConfig.getBaseUrl()
    }

    object ApiServiceFactory {
        fun createApi(retrofit: Retrofit): RetrievalApi {
            return retrofit.create(RetrievalApi::class.java)
        }
    }

    suspend fun fetchNewsList(appId: String, appSid: String, user: Int,  content: String,page: Int) =
        SiteConfig.requestList(getApi(), appId, appSid, user, content, page)

    suspend fun postJsonRequest(jsonObject: JsonObject, path: String = RetrievalApi.ACTIVE_PATH) =
        SiteConfig.requestConfig(getApi(), jsonObject, path)

    suspend fun requestData(): Result<Any?> {
        return runCatching {

            val response = SiteConfig.requestUrls(getApi())
            // A nonzero errorCode fails the Result with a ResultException carrying the code, the
            // message and the whole response; runCatching also captures exceptions thrown by the
            // request itself.
            if (response.errorCode != 0) {
                throw ResultException(
                    response.errorCode.toString(),
                    response.errorMsg, response
                )
            }
            // A success code with null data is still turned into a failure.
            if (null == response.data) {
                throw NullPointerException("null == response.data")
            }

            response.data

        }
    }

}
