/*
 * Supplies the app's Retrofit service interfaces from one shared object, and each is built by
 * RetrofitServiceGenerator only when first read. Every property registers with the same manager,
 * so a single reset() call invalidates the whole set at once and later reads go through the
 * factory again. Most services use createService, while the OAuth client and one extra API client
 * use createServiceWithoutLogging.
 */
package com.brarono.tv.androidlib.services.util

import com.brarono.tv.androidlib.services.AAService
import com.brarono.tv.androidlib.services.ACSService
import com.brarono.tv.androidlib.services.APIService
import com.brarono.tv.androidlib.services.CMSService
import com.brarono.tv.androidlib.services.EPGService
import com.brarono.tv.androidlib.services.HistoryService
import com.brarono.tv.androidlib.services.LogService
import com.brarono.tv.androidlib.services.OAuthService
import com.brarono.tv.androidlib.services.PricingService
import com.brarono.tv.androidlib.services.ProductService
import com.brarono.tv.androidlib.services.RecordingService
import com.brarono.tv.androidlib.services.SSService
import com.brarono.tv.androidlib.services.SearchService
import com.brarono.tv.androidlib.services.VODService
import com.brarono.tv.androidlib.util.resettableLazy
import com.brarono.tv.androidlib.util.resettableManager

/**
 * Provides references to the retrofit services, created lazily and reset together through [lazyMgr]
 */

object ServiceSupplier {
    /**
     * Public, so callers can reach the manager directly; every delegate below passes this same
     * instance, which is what ties them all to reset().
     */
    val lazyMgr = resettableManager()

    /**
     * Each block runs only on first access after start or after a reset, so no service is built
     * until a caller actually uses it.
     */
    val aaService: AAService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(AAService::class.java) }
    val ssService: SSService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(SSService::class.java) }
    val acsService: ACSService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(ACSService::class.java) }
    internal val cmsService: CMSService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(CMSService::class.java) }
    val oAuthService: OAuthService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createServiceWithoutLogging(OAuthService::class.java) }
    val apiService: APIService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(APIService::class.java) }
    /**
     * Second APIService instance built without logging; callers pick between this and apiService,
     * and both are cleared together.
     */
    val apiServiceWithoutLogging: APIService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createServiceWithoutLogging(APIService::class.java) }
    val epgService: EPGService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(EPGService::class.java) }
    val historyService: HistoryService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(HistoryService::class.java) }
    val logService: LogService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(LogService::class.java) }
    val pricingService: PricingService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(PricingService::class.java) }
    val productService: ProductService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(ProductService::class.java) }
    val recordingService: RecordingService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(RecordingService::class.java) }
    internal val searchService: SearchService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(SearchService::class.java) }
    internal val vodService: VODService by resettableLazy(lazyMgr) { RetrofitServiceGenerator.createService(VODService::class.java) }

    /**
     * Clears every cached service at once; nothing is recreated here, and each one is rebuilt only
     * when it is next read.
     */
    fun reset() {
        lazyMgr.reset()
    }
}
