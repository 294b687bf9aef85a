package com.brarono.tv.androidlib.services.util

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.CacheSizeCalculator
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Implements Retrofit 2 service factory for creating an implementation of a service object.
 */
object RetrofitServiceGenerator {

    private const val CONNECT_TIMEOUT_IN_SECONDS: Long = 30
    private const val WRITE_TIMEOUT_IN_SECONDS: Long = 30
    private const val READ_TIMEOUT_IN_SECONDS: Long = 30

    private var apiBaseUrl: String
    private var cache : Cache
    private val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    private val httpClient : OkHttpClient.Builder
    private var builder : Retrofit.Builder
    private var builderWithoutLogging : Retrofit.Builder
    private var retrofit: Retrofit
    private var retrofitWithoutLogging: Retrofit


    private val cacheSize: Long
        get() {
            return CacheSizeCalculator().getDiskCacheSize(ApplicationContextProvider.context!!.cacheDir)
        }

    init {
        // Use the configured base url, falling back to the network manager's initial url.
        apiBaseUrl = adjustUrlIfNeeded(LibrarySettings.baseUrl ?: NetworkManager.initialUrl.toString())

        // This runs on first access to the object. ApplicationContextProvider.context must already
        // be set, or the !! throws here.
        cache = Cache(ApplicationContextProvider.context!!.cacheDir, cacheSize)

        httpClient = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(CONNECT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            .addNetworkInterceptor(UserAgent.Interceptor(UserAgent.Builder().build()))

        builder = createBuilderWithDebugLogging()
        builderWithoutLogging = createBuilder(withLogging = false)

        retrofit = builder.build()
        retrofitWithoutLogging = builderWithoutLogging.build()

    }

    /**
     * Creates a new retrofit Builder instance, optionally with a logging interceptor.
     *
     * @param withLogging whether the logging interceptor should be attached
     * @return Retrofit.Builder
     */
    private fun createBuilder(withLogging: Boolean = false): Retrofit.Builder {
        val builder = Retrofit.Builder()

        builder.addConverterFactory(MoshiConverterFactory.create(MoshiProvider.provide()))

        if (withLogging) {
            // httpClient is one shared builder. The contains check stops the logging interceptor
            // being added twice, and the removal below keeps it out of later builds.
            if (!httpClient.interceptors().contains(logging)) {
                httpClient.addInterceptor(logging)
            }
        } else {
            if (httpClient.interceptors().contains(logging)) {
                httpClient.interceptors().remove(logging)
            }
        }
        // build() takes a copy of the current interceptors, so later edits to httpClient do not
        // change this client.
        builder.client(httpClient.build())
        builder.baseUrl(apiBaseUrl)
        return builder
    }

    /*
     * Builds without the logging interceptor; debug logging is currently disabled.
     */
    private fun createBuilderWithDebugLogging(): Retrofit.Builder {
        return createBuilder(withLogging = false)
    }

    /**
     * Change the base url for http calls.
     * Clears the cache when the url changes.
     * @param baseUrl String
     */
    fun changeApiBaseUrl(baseUrl: String?) {
        if (baseUrl == null) { return }
        val apiUrl = adjustUrlIfNeeded(baseUrl)
        // A URL that is equal after adding the slash returns here, so the cache and existing
        // services are kept.
        if (apiUrl == apiBaseUrl) { return }
        apiBaseUrl = apiUrl
        // In-flight calls are cancelled and the cache is emptied so nothing from the old base URL
        // carries over.
        NetworkManager.cancelAll()
        clearCache()
        builder = createBuilderWithDebugLogging()
        builderWithoutLogging = createBuilder(withLogging = false)
        retrofit = builder.build()
        retrofitWithoutLogging = builderWithoutLogging.build()
        // Reset the ServiceSupplier so it picks up the changed urls
        ServiceSupplier.reset()
    }

    /**
     * Deletes the http disk cache.
     */
    fun clearCache() {
        cache.flush()
        cache.evictAll()
    }

    /**
     * Services keep the Retrofit instance they were created from, so ones made before
     * changeApiBaseUrl still use the old URL.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

    fun <S> createServiceWithoutLogging(serviceClass: Class<S>): S {
        return retrofitWithoutLogging.create(serviceClass)
    }

    /**
     * Retrofit rejects a base URL whose path lacks a trailing slash. For example, "host/api"
     * becomes "host/api/".
     */
    private fun adjustUrlIfNeeded(url: String): String {
        return when  {
            url.endsWith('/') -> url
            else -> "$url/"
        }
    }
}
