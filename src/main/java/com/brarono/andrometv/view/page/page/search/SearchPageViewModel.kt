/*
 * Loads one search page definition when constructed and exposes LiveData built from it: its rows,
 * its load state, its background and its page data. search and clearSearch run on the IO
 * dispatcher and take a shared mutex, so only one coroutine at a time cancels and replaces
 * currentSearchRequest. Each request is handed the same searchResult LiveData, which results and
 * stateSearchResult map from. search passes the page definition as it is at that moment, so a
 * search started before the page loads gets null for it.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.brarono.tv.androidlib.business.custompage.CustomPageRepository
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.search.SearchRepository
import com.brarono.tv.androidlib.business.search.SearchRequest
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SearchPageViewModel(
    pageId: String,
    adultRequired: Boolean
) : ViewModel() {

    companion object {
        private const val TAG = "SearchPageViewModel"
    }

    private var currentSearchRequest: SearchRequest? = null

    private val customSearchPageRepository = CustomPageRepository()
    /**
     * The adult mode for the page request is worked out once, at construction, from adultRequired.
     */
    private val customSearchPage: LiveData<NetworkResource<SearchPage>> =
        customSearchPageRepository.getSearchPage(pageId, AdultManager.checkPageAdultMode(adultRequired, null))

    private val searchRepository: SearchRepository = SearchRepository()
    private var searchResult: MutableLiveData<NetworkResource<SearchResult>> = searchRepository.createSearchObject()
    private var currentSearchMutex: Mutex = Mutex()

    /**
     * Only a LOADED page yields rows; loading, failed or data-less pages all map to an empty list.
     */
    val customSearchPageLoaded: LiveData<List<SearchRow>> = customSearchPage.map {
        when (it.state) {
            NetworkResource.State.LOADED -> { it.data?.rows ?: emptyList() }
            else -> emptyList()
        }
    }
    /**
     * Emits null whenever the search is not LOADED, so observers see no stale results while a new
     * search is in progress.
     */
    val results: LiveData<SearchResult?> = searchResult.map {
        if (it.state == NetworkResource.State.LOADED) it.data else null
    }

    val stateCmsPage: LiveData<NetworkResource.State> = customSearchPage.map { it.state }
    val stateSearchResult: LiveData<NetworkResource.State> = searchResult.map { it.state }

    /**
     * The filter is chosen once, at construction: Adult.ANY in adult mode, otherwise Adult.FALSE;
     * a later mode switch does not change this query.
     */
    val favorites: LiveData<List<Favorite>> =
        FavoriteManager.getAllFavorites(if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE)

    /**
     * Reads the current value, so it is null until the page has loaded.
     */
    val pageBackground: String? get() = customSearchPage.value?.data?.backgroundImage

    fun search(searchTerm: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The lock keeps cancel-then-assign atomic against a concurrent search or clearSearch.
            currentSearchMutex.withLock {
                currentSearchRequest?.cancel()
                currentSearchRequest = searchRepository.getSearchResult(customSearchPage.value?.data, searchTerm, searchResult)
            }

        }
    }

    fun clearSearch() {
        viewModelScope.launch(Dispatchers.IO) {
            currentSearchMutex.withLock {
                currentSearchRequest?.cancel()
                currentSearchRequest = null
            }
            // A loaded empty result is posted rather than nothing, so results emits an empty list
            // and stateSearchResult reads LOADED; postValue is used because this runs off the main
            // thread.
            val emptyResult = NetworkResource<SearchResult>()
            emptyResult.setLoaded(SearchResult(emptyList()))
            searchResult.postValue(emptyResult)
        }
    }

    val pageData: CustomPage.Data? get() = customSearchPage.value?.data?.data

}
