package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.LiveData
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.util.thread.ThreadHelper

/**
 * A cached list of all items of one kind, published as LiveData and refreshed from the backend
 * when its [CacheTimeout] runs out.
 *
 * Subclasses implement [requestAllData] (start the backend request) and call
 * [handleAllDataSuccess] / [handleAllDataFailure] with its outcome. [loadAllData] answers from the
 * cache while it is valid, else queues the listeners and starts one request for all of them.
 *
 * [getCacheTimeoutType] is called during construction of this base class, before the subclass's
 * own fields are initialised: overrides must return a constant.
 */
abstract class LiveDataManager<T> {

    private val cacheTimeout: CacheTimeout = CacheTimeout(getCacheTimeoutType() ?: CacheTimeout.CacheType.UNKNOWN)

    private val lock = Any()
    private var requestRunning = false
    private val pendingSuccessListeners = mutableListOf<ResponseListener<List<T>>>()
    private val pendingFailureListeners = mutableListOf<ErrorListener>()

    /** Starts the backend request for all items; ends in [handleAllDataSuccess] or [handleAllDataFailure]. */
    abstract fun requestAllData()

    /** The settings group whose cache timeouts apply. Must not read subclass fields. */
    abstract fun getCacheTimeoutType(): CacheTimeout.CacheType?

    /** The LiveData that publishes the whole list. */
    abstract fun getAllData(): LiveData<List<T>>

    /** The list as currently known (null when never loaded). */
    open fun getCurrentAllData(): List<T>? = getAllData().value

    /** Reads the cache timeouts for [getCacheTimeoutType] from the global settings. */
    fun initCache() {
        cacheTimeout.init()
    }

    /** Re-reads the cache timeouts (after a bootstrap update). */
    fun cacheUpdateTimeouts() {
        cacheTimeout.updateTimeouts()
    }

    /** Marks the cache as refreshed now, with the success or the error timeout. */
    fun cacheUpdated(kind: CacheTimeout.Kind) {
        cacheTimeout.updated(kind)
    }

    /** Makes the next [loadAllData] ask the backend again. The data itself is kept. */
    fun invalidateCache() {
        cacheTimeout.reset()
    }

    fun isCacheValid(): Boolean = cacheTimeout.isValid()

    /**
     * Whether one item may be answered from memory without asking the backend: only inside the
     * short "recent access" window after a refresh (a window of 0 turns it off).
     */
    fun canUseCacheForSingleAccess(): Boolean = cacheTimeout.isValid() && cacheTimeout.canAccessRecentWindow()

    /**
     * Delivers all items to [successListener]: at once from the cache while it is valid, else after
     * the backend answered. On a backend failure only [failureListener] is called.
     */
    fun loadAllData(successListener: ResponseListener<List<T>>? = null, failureListener: ErrorListener? = null) {
        if (cacheTimeout.isValid()) {
            successListener?.onSuccess(getCurrentAllData())
            return
        }

        val start: Boolean
        synchronized(lock) {
            successListener?.let { pendingSuccessListeners.add(it) }
            failureListener?.let { pendingFailureListeners.add(it) }
            start = !requestRunning
            requestRunning = true
        }

        if (start) {
            try {
                requestAllData()
            } catch (e: RuntimeException) {
                synchronized(lock) { requestRunning = false }
                throw e
            }
        }
    }

    /**
     * Stores the new list (subclasses publish it), marks the cache as fresh and notifies the waiting
     * listeners on the main thread.
     */
    open fun handleAllDataSuccess(data: List<T>?) {
        cacheUpdated(CacheTimeout.Kind.SUCCESS)
        ThreadHelper.runOnMainThread { notifyOnMain(data) }
    }

    /** Marks the cache with the error timeout and reports [error] to the waiting failure listeners. */
    open fun handleAllDataFailure(error: ErrorResponse) {
        cacheUpdated(CacheTimeout.Kind.ERROR)
        val failures: List<ErrorListener>
        synchronized(lock) {
            failures = pendingFailureListeners.toList()
            pendingFailureListeners.clear()
            pendingSuccessListeners.clear()
            requestRunning = false
        }
        ThreadHelper.runOnMainThread {
            failures.forEach { it.onError(error) }
        }
    }

    /** Calls the waiting success listeners with [data]; meant to run on the main thread. */
    fun notifyOnMain(data: List<T>?) {
        val successes: List<ResponseListener<List<T>>>
        synchronized(lock) {
            successes = pendingSuccessListeners.toList()
            pendingSuccessListeners.clear()
            pendingFailureListeners.clear()
            requestRunning = false
        }
        successes.forEach { it.onSuccess(data) }
    }

    /** Drops the cached items and invalidates the cache. */
    open fun clearCache() {
        invalidateCache()
    }
}
