/*
 * Provides a base for Retrofit clients: a subclass supplies the base URL, and the creator passed
 * in turns the Retrofit instance into its service object. The Retrofit instance and the service
 * are built lazily on the first getApi call and then shared by every later call.
 */
package api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.net.Proxy

abstract class BaseRetrofitClient(creator: (Retrofit) -> Any?) {
    // The API service is created on first use from the Retrofit instance
    private val apiLazy = lazy { creator.invoke(createRetrofit()) }

    protected open fun createGson(): Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * BODY level logs full request and response bodies.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    protected open fun  createRetrofit():Retrofit {

        return Retrofit.Builder().baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .proxy(Proxy.NO_PROXY)
                    .build()
            ).build()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : Any?> getApi(): T {
        // The cast is unchecked, so a T that differs from the creator's result fails with
        // ClassCastException where the value is used.
        return apiLazy.value as T
    }

    protected abstract fun getBaseUrl(): String
}
