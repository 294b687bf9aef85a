/*
 * Builds a search call from builder-style settings, runs it through NetworkManager and hands the
 * response to the inherited listeners. Before delivery, each result gets a url for a search
 * limited to that result's type, using the same adult flag, extra data and terms.
 */
package com.brarono.tv.androidlib.core.search

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.search.SearchResponse
import com.brarono.tv.androidlib.data.search.SearchType
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class SearchRequest : NetworkRequest<SearchResponse>() {

    private val TAG: String = "SearchResponse"
    private var page: Int = 0
    private var adult = Adult.FALSE
    private var searchTerm: String? = null
    private var types: List<SearchType> = emptyList()
    private var extraData = RibbonExtraData.getInitialExtra()
    private var completions = true

    fun adult(adult: Adult): SearchRequest {
        this.adult = adult
        return this
    }

    fun term(term: String?): SearchRequest {
        searchTerm = term
        return this
    }

    fun completions(completions: Boolean): SearchRequest  {
        this.completions = completions
        return this
    }

    /**
     * A null argument keeps the current extra data, which starts as
     * RibbonExtraData.getInitialExtra(); extraData() below sets it unconditionally.
     */
    fun ribbonExtraData(extraData: RibbonExtraData?): SearchRequest {
        if (extraData == null) return this
        this.extraData = extraData
        return this
    }

    fun page(page: Int): SearchRequest {
        this.page = page
        return this
    }

    /**
     * Null is stored as an empty list.
     */
    fun type(types: List<SearchType>?): SearchRequest {
        this.types = types ?: emptyList()
        return this
    }

    fun extraData(extraData: RibbonExtraData): SearchRequest {
        this.extraData = extraData
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()
        call = ServiceSupplier.searchService.getSearchResponseV3(
                adult = adult,
                completions = completions,
                extra = extraData,
                terms = searchTerm,
                types = types
        )
        NetworkManager.enqueue(call as? Call<SearchResponse>, object : DefaultCallback<SearchResponse>() {
            override fun onSuccess(response: SearchResponse?) {
                // A null results list becomes an empty one; a null response stays null and is
                // still passed to the success listener.
                response?.results = response?.results?.map {
                    it.url = createSingleTypeRequest(it.type)
                    it
                } ?: emptyList()
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        // Returns this request itself, unlike RecordingsRequest.
        return this
    }

    /**
     * The call is created only to read its request URL and is never enqueued; completions is not
     * passed, so the service method's default applies.
     */
    private fun createSingleTypeRequest(type: SearchType): String {
        return ServiceSupplier.searchService.getSearchResponseV3(
            adult = adult,
            extra = extraData,
            terms = searchTerm,
            types = listOf(type)
        ).request().url().toString()
    }

}
