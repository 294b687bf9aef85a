/*
 * Keeps the user's bookmarks as one cached LiveData list held by the MutableLiveDataManager base
 * and fills it from the back end or, when there is no session, only from TIF bookmarks. Lookups of
 * a single bookmark are views that map over the whole list, so observers follow every change to
 * it. Writes change the cache first and then go to the back end. Each change to the cache is
 * posted to the main thread, so changes apply in the order they were posted and each reads the
 * list left by the previous one. At init the object registers for session clearing, which empties
 * the cache, and for bootstrap updates, which refresh the cache timeouts.
 */
package com.brarono.tv.androidlib.business.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.history.BookmarkRequest
import com.brarono.tv.androidlib.core.history.BookmarksRequest
import com.brarono.tv.androidlib.core.history.SetBookmarkRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.recordings.DvrWatchedPositionManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.livedata.MutableLiveDataManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

@Suppress("RedundantSamConstructor")
object BookmarkManager : MutableLiveDataManager<Bookmark>(), SessionClearable, BootstrapUpdate {

    private val TAG = BookmarkManager::class.java.simpleName

    /**
     * Runs on first access of the object, so the registrations and the cache set-up happen before
     * any request.
     */
    init {
        SessionClearableList.add(this)
        BootstrapUpdateList.add(this)

        initCache()
    }

    fun getAllBookmarks(): LiveData<List<Bookmark>> {
        loadAllData()
        return getAllData()
    }

    /**
     * Starts a refresh of this one entry, with no listener, and returns a view that updates when
     * the refreshed bookmark lands in the list.
     */
    fun getBookmark(type: AssetType, id: String): LiveData<Bookmark?> {
        loadBookmark(type, id)
        return Transformations.map(getAllData()) { bookmarks ->
            Bookmark.findBookmark(type, id, bookmarks)
        }
    }

    fun getBookmarkFromCache(type: AssetType, id: String): LiveData<Bookmark?> {

        // Setup a transform from the AllBookmarks list, but don't trigger it to fetch list
        return Transformations.map(getAllData()) { bookmarks ->
            Bookmark.findBookmark(type, id, bookmarks)
        }

    }

    /**
     * Reads only what is cached now; it gives null if the list was never loaded or holds no match.
     */
    fun getCurrentBookmark(type: AssetType, id: String): Bookmark? {

        return Bookmark.findBookmark(type, id, getAllData().value)

    }

    fun retrieveAndGetBookmark(type: AssetType, id: String, successListener: ResponseListener<Bookmark>) {
        // When the cache can be used, the answer comes back at once and may be null. Otherwise it
        // comes after a network request.
        if (canUseCacheForSingleAccess()) {
            successListener.onSuccess(getCurrentBookmark(type, id))
        } else {
            loadBookmark(type, id, successListener)
        }
    }

    override fun requestAllData(){

        // With no session there is nothing to fetch, so the list holds only TIF bookmarks, or
        // nothing when this is not a live app.
        if (UserPreferences.sessionId == null) {
            handleAllDataSuccess(addTifBookmarks(mutableListOf()))
            return
        }

        BookmarksRequest()
                .adult(getAdultMode())
                .onSuccess { bookmarks -> handleAllDataSuccess(addTifBookmarks(bookmarks?.toMutableList())) }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        handleAllDataFailure(error)
                    }
                })
                .execute()
    }

    private fun loadBookmark(type: AssetType, id: String, successListener: ResponseListener<Bookmark>? = null){

        if (UserPreferences.sessionId == null) {
            successListener?.onSuccess(null)
            return
        }

        BookmarkRequest()
                .id(id)
                .type(type)
                .onSuccess { bookmark ->
                    if (bookmark == null) {
                        // The server has no bookmark for this asset, so any cached one is dropped.
                        clearBookmarkCache(type, id)
                    } else {
                        updateBookmarkCache(bookmark)
                    }
                    successListener?.onSuccess(bookmark)
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(errorResponse: ErrorResponse) {
                        // A 410 status means the bookmark is gone: it is removed from the cache
                        // and the caller gets null. Other errors fall back to the cached entry, if
                        // there is one.
                        if (errorResponse.httpStatusCode == 410) {
                            clearBookmarkCache(type, id)
                            successListener?.onSuccess(null)
                        } else {
                            successListener?.onSuccess(Bookmark.findBookmark(type, id, getAllData().value))
                        }
                    }
                })
                .execute()
    }

    /**
     * The cache is changed even without a session, so a bookmark set while logged out stays only
     * in memory. A back-end failure is only logged, and the cache keeps the new value.
     */
    fun setBookmark(bookmark: Bookmark){

        // Save the new bookmark to the cache
        updateBookmarkCache(bookmark)

        if (UserPreferences.sessionId == null) {
            return
        }

        // And save it to the back end
        SetBookmarkRequest()
                .bookmark(bookmark)
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        Log.e(TAG, "SetBookmark failed")
                    }
                })
                .execute()

    }

    private fun updateBookmarkCache(newBookmark: Bookmark){
        // Runs on the main thread after any value already posted, so each update reads the latest list.
        ThreadHelper.postOnMainThread { applyBookmarkToCache(newBookmark) }
    }

    private fun applyBookmarkToCache(newBookmark: Bookmark){
        // A bookmark with no type or no id cannot be matched, so it is ignored.
        val type = newBookmark.type ?: return
        val id = newBookmark.id ?: return

        val list = getAllData().value?.toMutableList()
        if (list != null) {

            // Example: the list holds entries for movie 1 and movie 2. A changed bookmark for
            // movie 2 replaces index 1, and one for movie 3 is appended.
            val index = list.indexOfFirst {
                it.forAsset(type, id)
            }
            if (index >= 0) {
                // Updates only on a real change, to spare observers.
                if (newBookmark != list[index]) {
                    list[index] = newBookmark
                    getAllData().value = list
                }
                return
            }
            list.add(newBookmark)
            getAllData().value = list
            return
        }
        // Nothing has been loaded yet, so the list starts with just this bookmark.
        getAllData().value = listOf(newBookmark)
    }

    fun clearBookmarkCache(type: AssetType, id: String){
        // Runs on the main thread after any update already posted, so it reads the latest list.
        ThreadHelper.postOnMainThread {
            // If no list was ever loaded, there is nothing to remove.
            val list = getAllData().value ?: return@postOnMainThread
            val filteredList = list.filter {
                !it.forAsset(type, id)
            }
            // Sets only if something was removed.
            if (filteredList.size != list.size) {
                getAllData().value = filteredList
            }
        }
    }

    private fun addTifBookmarks(list: MutableList<Bookmark>?): MutableList<Bookmark> {
        val allBookmarks = list ?: mutableListOf()
        // Only live apps add the DVR watched positions to the list.
        if(LibrarySettings.isLiveApp) {
            allBookmarks.addAll(DvrWatchedPositionManager.getAllBookmarks())
        }
        return allBookmarks
    }

    override fun getCacheTimeoutType(): CacheTimeout.CacheType {
        return CacheTimeout.CacheType.BOOKMARK
    }

    fun getAllSeriesBookmarks(
        seriesId: String,
        successListener: ResponseListener<MutableList<Bookmark>>,
        failureListener: ErrorListener
    ) {
        // Loads through the base class cache, then keeps only the bookmarks for this series. A
        // null list is passed on as null.
        loadAllData(ResponseListener { bookmarks ->
            successListener.onSuccess(bookmarks?.filter { it.isSameSeries(seriesId) }?.toMutableList())
        }, failureListener)
    }

    private fun getAdultMode(): Adult {
        // Asks for adult bookmarks as well only when adult content is allowed on this device.
        return if (AdultManager.adultAllowedOnThisDevice) {
            Adult.ANY
        } else {
            Adult.FALSE
        }
    }

    /**
     * Called when the session is cleared, so the next read loads a fresh list.
     */
    override fun clear() {
        clearCache()
    }

    /**
     * New bootstrap data can change the timeouts, so they are read again.
     */
    override fun bootstrapUpdated() {
        cacheUpdateTimeouts()
    }
}
