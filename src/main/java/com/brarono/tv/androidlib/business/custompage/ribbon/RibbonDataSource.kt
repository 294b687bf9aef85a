package com.brarono.tv.androidlib.business.custompage.ribbon

import androidx.paging.PageKeyedDataSource
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

/**
 * [RibbonDataSource] is a [PageKeyedDataSource] that loads items for a list, row, etc. using the pagination mechanism.
 */
open class RibbonDataSource
/**
 * Initialize a RibbonDataSource.
 *
 * @param request data source to perform the request against; may be null, in which case no data will load
 * @param focus focus associated with items in this grid
 * @param properties properties associated with this grid
 * @param initialData optional initial data, used instead of requesting the first page
 */
(
        internal val request: RibbonRequest?,
        private val focus: CmsFocus,
        private val properties: List<RibbonProperty>,
        protected val initialData: RibbonData? = null
) : PageKeyedDataSource<Int, RibbonAsset>() {

    var initialLoadCallback: (() -> Unit)? = null
    private var adult: Adult = Adult.FALSE
    var isPerformingInitialLoad = true
        private set
    private var adultRequired: Boolean = false
    private var adultAllowed: Boolean = false

    // pageProperties is set here rather than in the primary constructor so that its setter runs.
    // The setter derives the adult flags and mode.
    internal constructor(ribbon: CmsRowRibbon) : this(ribbon.request, ribbon.focus, ribbon.properties, ribbon.initialData) {
        this.pageProperties = ribbon.pageProperties
    }

    internal constructor(grid: CmsRowGrid) : this(RibbonRequest().url(grid.url), grid.focus, grid.properties, grid.initialData) {
        this.pageProperties = grid.pageProperties
    }

    // The initializer writes the backing field directly, bypassing the setter. So adult stays
    // FALSE until a secondary constructor assigns this property.
    protected var pageProperties: List<PageProperty> = emptyList()
        set(pageProperties) {
            field = pageProperties
            this.adultRequired = pageProperties.contains(PageProperty.ADULT_REQUIRED)
            this.adultAllowed = pageProperties.contains(PageProperty.ALLOW_ADULT)
            this.adult = AdultManager.checkPageAdultMode(adultRequired, adultAllowed)
        }

    /**
     * Set the extra data to request. MINI falls back to NONE when the properties hide the mini detail.
     *
     * @see RibbonDataSource.request
     */
    fun extraData(extraData: RibbonExtraData) : RibbonDataSource {
        if (extraData == RibbonExtraData.MINI && shouldHideMiniDetail(properties)) {
            request?.extraData(RibbonExtraData.NONE)
        } else {
            request?.extraData(extraData)
        }
        return this
    }

    private fun doGet(page: Int, callback: (RibbonData) -> Unit) {
        // The request is copied so that page, adult and focus do not modify the shared request.
        // Concurrent page loads therefore do not interfere with each other.
        request?.copy()?.page(page)?.adult(adult)?.focus(focus)
                ?.responseListener {
                    callback(it ?: RibbonData.empty())
                }
                ?.failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // Failures still deliver an empty page so the paging callback is always
                        // answered.
                        callback(RibbonData.empty())
                        Log.e(TAG, "Error retrieving ribbon page $page with url ${request?.url()}: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                    }
                })?.get()
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, RibbonAsset>) {
        // Preset data stands in for page 0, so the next key is 1, or null when no further page
        // exists.
        initialData?.let { initial ->
            callback.onResult(initial.items, null, 1.takeIf { initial.nextPageAvailable })
            markInitialLoadDone()
            return
        }

        // Nothing to load without a URL
        if (request?.url().isNullOrEmpty()) {
            markInitialLoadDone()
            // Invalidating here stops paging on a source that can never return data. The initial
            // callback still fires so waiting listeners are released.
            invalidate()
            return
        }

        doGet(0) {
            callback.onResult(it.items, null, 1.takeIf { _ -> it.nextPageAvailable })
            markInitialLoadDone()
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, RibbonAsset>) {
        val page = params.key
        // Page 0 has no previous page, so the previous key is null there.
        doGet(page) { callback.onResult(it.items, (page - 1).takeIf { _ -> page > 0 }) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, RibbonAsset>) {
        val page = params.key
        doGet(page) { callback.onResult(it.items, (page + 1).takeIf { _ -> it.nextPageAvailable }) }
    }

    /**
     * Marks the initial load as done and invokes [initialLoadCallback] on the main thread.
     * Only the first call has an effect.
     */
    fun markInitialLoadDone() {
        // Guarded so that initialLoadCallback fires at most once per data source, even if several
        // paths reach this point.
        if (!isPerformingInitialLoad) {
            return
        }
        isPerformingInitialLoad = false
        // The load callbacks can run off the main thread, so the listener is posted to the main
        // thread.
        ThreadHelper.postOnMainThread { initialLoadCallback?.invoke() }
    }

    companion object {
        private const val TAG = "RibbonDataSource"
    }
}
