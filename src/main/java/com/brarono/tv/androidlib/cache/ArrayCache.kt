/*
 * Keeps an in-memory list of items whose freshness is tracked by a CacheTimeout built from the
 * subclass's cacheTimeoutType. initCache() registers the cache for bootstrap updates, and each
 * update re-reads the timeout settings. A success stamp stores a new list and an error stamp keeps
 * the old one, and each starts its own timeout. clearCache() empties the list and drops the stamp
 * so that isCacheValid() returns false.
 */
package com.brarono.tv.androidlib.cache

import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList

abstract class ArrayCache<T> : BootstrapUpdate {
    /**
     * cacheTimeoutType is read during base construction, before subclass fields exist, so
     * overrides must be getters that read no subclass field. Null means UNKNOWN.
     */
    private val cacheTimeout: CacheTimeout = CacheTimeout(cacheTimeoutType ?: CacheTimeout.CacheType.UNKNOWN)
    private var cacheItems: ArrayList<T> = ArrayList()

    /**
     * Before this runs the timeouts are zero, so a success stamp stays valid only within the same
     * millisecond.
     */
    fun initCache() {
        BootstrapUpdateList.add(this)
        cacheTimeout.init()
    }

    override fun bootstrapUpdated() {
        cacheTimeout.updateTimeouts()
    }

    fun isCacheValid(): Boolean {
        return cacheTimeout.isValid()
    }

    /**
     * Returns the live list, so changes made by the caller change the cache itself.
     */
    fun getCache(): ArrayList<T> {
        return cacheItems
    }

    fun clearCache() {
        cacheItems.clear()
        cacheTimeout.reset()
    }

    /**
     * Replaces the list reference, so a list taken earlier from getCache() no longer reflects the
     * cache.
     */
    fun setCacheSuccess(items: ArrayList<T>) {
        cacheItems = items
        cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
    }

    /**
     * Existing items are kept; only the stamp time and the error timeout apply.
     */
    fun setCacheError() {
        cacheTimeout.updated(CacheTimeout.Kind.ERROR)
    }

    fun addItemToCache(item: T) {
        if (item == null)
            return

        cacheItems.add(item)
    }

    fun remoteItemFromCache(item: T) {
        cacheItems.remove(item)
    }

    abstract val cacheTimeoutType: CacheTimeout.CacheType?
}
