/*
 * Runs a core search for a term over the configured rows and turns the response into a
 * SearchResult through SearchResultFactory. It hands that result to the success listener held by
 * BusinessRequest. The builder setters must be called before get(). When any row searches
 * recordings, a RecordingsRequest is chained so the factory also receives the recording list.
 * cancel() stops the core request and clears currentRequest, which also makes a pending recordings
 * callback drop its result.
 */
package com.brarono.tv.androidlib.business.search

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.search.SearchResultFactory
import com.brarono.tv.androidlib.data.search.SearchType

class SearchRequest :BusinessRequest<SearchResult>() {

    private var searchTerm: String? = null
    /**
     * Rows set both the search types that are sent and how the result is built.
     */
    private var rows: List<SearchRow> = emptyList()
    private var adult: Adult = Adult.FALSE
    private var extraData: RibbonExtraData? = null
    private val factory = SearchResultFactory()
    private var completions: Boolean = true
    /**
     * Compared by identity in the recordings callback to detect a cancel or a newer get().
     */
    private var currentRequest: com.brarono.tv.androidlib.core.search.SearchRequest? = null

    fun rows(rows: List<SearchRow>): SearchRequest {
        this.rows = rows
        return this
    }

    fun extraData(extraData: RibbonExtraData): SearchRequest {
        this.extraData = extraData
        return this
    }

    fun adult(adult: Adult): SearchRequest {
        this.adult = adult
        return this
    }

    fun completions(completions: Boolean): SearchRequest {
        this.completions = completions
        return this
    }

    fun searchTerm(searchTerm: String?): SearchRequest {
        this.searchTerm = searchTerm
        return this
    }

    override fun get() {

        val request = com.brarono.tv.androidlib.core.search.SearchRequest()
        // Stored before execute() so cancel() can reach it, and a second get() replaces it.
        currentRequest = request
        // This is true when any row has type RECORDING: for rows [VOD, RECORDING], indexOfFirst
        // gives 1, so the value is true.
        val containsRecording = rows.indexOfFirst{
            it.searchType == SearchType.RECORDING
        } != -1
        request
                .adult(adult)
                .term(searchTerm)
                .ribbonExtraData(extraData)
                .type(rows.map {
                    // There is one type per row, in row order, and duplicates are kept.
                    it.searchType
                })
                .completions(completions)
                .onFailure(mErrorListener)
                .onSuccess { response ->
                    if (!containsRecording) {
                        // With no recording rows, the result is built from the search response
                        // alone.
                        mListener?.onSuccess(factory.create(response, rows))
                    } else {
                        // Recording rows need the recording list to build the result
                        RecordingsRequest()
                            .responseListener { list ->
                                // Skipped when cancel() ran while the recording list was loading.
                                if (currentRequest === request) {
                                    mListener?.onSuccess(factory.create(response, rows, list))
                                }
                            }
                            .failureListener(mErrorListener).get()
                    }
                }
                .execute()
    }

    fun cancel() {
        // After this, currentRequest is null, so the identity check in the recordings callback
        // fails.
        currentRequest?.cancel()
        currentRequest = null
    }
}
