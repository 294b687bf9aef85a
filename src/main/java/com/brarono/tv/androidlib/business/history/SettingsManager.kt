package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.history.CustomerSettingsRequest
import com.brarono.tv.androidlib.core.history.SetCustomerSettingRequest
import com.brarono.tv.androidlib.core.history.SetSettingsRequest
import com.brarono.tv.androidlib.core.history.SettingsCache
import com.brarono.tv.androidlib.core.history.SettingsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.data.history.SettingsElement
import java.util.concurrent.locks.ReentrantLock

object SettingsManager : BootstrapUpdate {
    internal val cacheMap = HashMap<String, SettingsCache>()
    private val lock = ReentrantLock()

    init {
        // Registering here means bootstrapUpdated refreshes the timeouts of every cached device.
        // This happens on first use of the object.
        BootstrapUpdateList.add(this)
    }

    /**
     * Empties the cache.
     */
    fun clearCacheAll() {
        runOnLock {
            cacheMap.clear()
        }
    }

    /**
     * Empties the cache for the given device.
     */
    fun clearCache(deviceId: String?) {
        // A null deviceId leaves the cache unchanged.
        deviceId ?: return
        runOnLock {
            cacheMap.remove(deviceId)
        }
    }

    /**
     * Gets or creates the cache item for the given deviceId.
     *
     * If this is not done during a lock, then it's likely to cause problems.
     * Returns the SettingsCache associated with the given deviceId.
     */
    internal fun getOrCreateCacheItem(deviceId: String): SettingsCache {
        // The timeout is initialised before the item is stored, so a later ERROR or SUCCESS update
        // always acts on an initialised timeout.
        var cacheItem = cacheMap[deviceId]
        if (cacheItem == null) {
            cacheItem = SettingsCache()
            cacheItem!!.cacheTimeout.init()
            cacheMap.put(deviceId, cacheItem!!)
        }
        return cacheItem!!
    }

    /**
     * Sets the cache error for the given deviceId.
     */
    fun setCacheError(deviceId: String?) {
        deviceId ?: return
        runOnLock {
            val cacheItem = getOrCreateCacheItem(deviceId)
            // An error still creates an entry, so later validity follows the ERROR timeout rather
            // than "nothing cached".
            cacheItem.cacheTimeout.updated(CacheTimeout.Kind.ERROR)
        }
    }

    /**
     * Sets the cache success for the given deviceId. Also saves the response so it can be used.
     */
    fun setCacheSuccess(deviceId: String?, response: ArrayList<SettingsElement>?) {
        deviceId ?: return
        runOnLock {
            val cacheItem = getOrCreateCacheItem(deviceId)
            cacheItem.cachedResponse = response
            cacheItem.cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
        }
    }

    /**
     * Gets whether the cache is still valid for a given deviceId.
     */
    fun isCachedForDevice(deviceId: String?): Boolean {
        deviceId ?: return false
        // Stays false for an unknown device. The result is carried out through a var because
        // runOnLock returns nothing.
        var cached = false
        runOnLock {
            val cacheItem = cacheMap[deviceId]
            cacheItem?.let {
                cached = it.cacheTimeout.isValid()
            }
        }
        return cached
    }

    /**
     * Gets the cached response for a given deviceId. It may be null if nothing is cached for it.
     */
    fun getCachedResponse(deviceId: String?): ArrayList<SettingsElement>? {
        if (deviceId == null) {
            return null
        }
        var response: ArrayList<SettingsElement>? = null
        runOnLock {
            cacheMap[deviceId]?.let {
                response = it.cachedResponse
            }
        }
        return response
    }

    fun getSettings(deviceId: String?,
                    successListener: ResponseListener<ArrayList<SettingsElement>>,
                    failureListener: ErrorListener = ErrorListener.provideEmpty()) {
        // The default failure listener is empty, so errors are dropped unless a listener is passed
        // in.
        getSettings(deviceId)
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    /**
     * Gets all the device user settings
     */
    fun getSettings(deviceId: String?): NetworkRequest<ArrayList<SettingsElement>> {
        // The request is returned unexecuted and does not read or fill cacheMap; the caller runs
        // it.
        return SettingsRequest()
                .device(deviceId)
    }

    /**
     * Gets the customer setting stored under the given key.
     */
    fun getCustomerSetting(
        key: String,
        successListener: ResponseListener<SettingsElement?>,
        failureListener: ErrorListener
    ) {
        CustomerSettingsRequest()
                .id(key)
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    fun put(setting: SettingsElement, deviceId: String) {
        // No listeners are attached, so the outcome is not reported to the caller.
        SetSettingsRequest()
                .setting(setting)
                .device(deviceId)
                .execute()
    }

    fun put(customerSetting: SettingsElement) {
        SetCustomerSettingRequest()
                .setting(customerSetting)
                .execute()
    }

    private fun runOnLock(onCompletion: () -> Unit) {
        // All cacheMap access goes through this lock. It is reentrant, so nested runOnLock calls
        // on one thread do not block.
        lock.lock()
        onCompletion()
        lock.unlock()
    }

    override fun bootstrapUpdated() {
        runOnLock {
            cacheMap.values.forEach {
                // Only the timeouts are refreshed; cached responses stay in place.
                it.cacheTimeout.updateTimeouts()
            }
        }
    }
}
