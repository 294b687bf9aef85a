/*
 * Tracks when a cache was last stamped and how long that stamp stays valid, measured on a
 * monotonic clock, so changes to the wall clock do not shift expiry. The timeout lengths come from
 * GlobalSettingsManager according to the cache type and are loaded by init() or updateTimeouts().
 * updated() records the time and chooses the success or error length, and reset() clears the
 * stamp. Each value sits in its own AtomicLong, so single reads and writes are atomic, but a read
 * across several values is not.
 */
package com.brarono.tv.androidlib.cache

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

import java.util.concurrent.atomic.AtomicLong

class CacheTimeout(private var cacheType: CacheType) {
    companion object {
        private const val TAG = "CacheTimeout"
    }

    enum class Kind {
        SUCCESS,
        ERROR
    }

    enum class CacheType(val value: String) {
        UNKNOWN("UNKNOWN"),
        QUOTE("QUOTE"),
        FAVORITE("FAVORITE"),
        BOOKMARK("BOOKMARK"),
        REMINDER("REMINDER"),
        CHANNEL("CHANNEL"),
        RECORDING("RECORDING"),
        SETTING("SETTING")
    }

    /**
     * Zero means never stamped or reset, so the cache is outdated and the recent window is closed.
     */
    private var lastUpdated = AtomicLong(0)
    private var activeTimeout = AtomicLong(0)
    private var recentCacheAccessWindow = AtomicLong(0)

    private var successTimeout = AtomicLong(0)

    private var errorTimeout = AtomicLong(0)

    fun init(cacheType: CacheType) {
        this.cacheType = cacheType
        updateTimeouts()
    }

    fun init() {
        updateTimeouts()
    }

    private fun getCurrentTime(): Long {
        return DateUtil.monotonicElapsedRealTimeMillis()
    }

    /**
     * With lastUpdated 1000 and activeTimeout 500, the cache is valid up to 1500 and outdated from
     * 1501.
     */
    private fun isOutdated(): Boolean {
        val lastUpdatedValue = lastUpdated.get()
        if (lastUpdatedValue == 0L) {
            return true
        }
        return getCurrentTime() > lastUpdatedValue + activeTimeout.get()
    }

    fun isValid(): Boolean {
        return !isOutdated()
    }

    /**
     * Only BOOKMARK sets a nonzero window; the window is open strictly before lastUpdated plus the
     * window.
     */
    fun canAccessRecentWindow(): Boolean {
        val lastUpdatedValue = lastUpdated.get()
        val windowValue = recentCacheAccessWindow.get()
        if (lastUpdatedValue == 0L) {
            return false
        }
        if (windowValue == 0L) {
            return false
        }
        return getCurrentTime() < lastUpdated.get() + recentCacheAccessWindow.get()
    }

    /**
     * The chosen timeout is copied at stamp time, so a later updateTimeouts() does not change the
     * current stamp's duration until the next call.
     */
    fun updated(timeoutKind: Kind) {
        lastUpdated.set(getCurrentTime())

        when (timeoutKind) {
            Kind.SUCCESS -> {
                activeTimeout.set(successTimeout.get())
            }
            Kind.ERROR -> {
                activeTimeout.set(errorTimeout.get())
            }
        }
    }

    /**
     * Only the stamp is cleared; the configured timeouts are kept.
     */
    fun reset() {
        lastUpdated.set(0L)
    }

    private fun setSuccessTimeout(successTimeout: Long) {
        this.successTimeout.set(successTimeout)
    }

    private fun setErrorTimeout(errorTimeout: Long) {
        this.errorTimeout.set(errorTimeout)
    }

    /**
     * Null becomes 0, which keeps the window closed.
     */
    private fun setRecentCacheAccessWindow(recentCacheAccessWindow: Long?) {
        this.recentCacheAccessWindow.set(recentCacheAccessWindow ?: 0)
    }

    private fun getCacheName(): String {
        return cacheType.value
    }

    /**
     * UNKNOWN changes nothing, so its timeouts stay at their earlier values, which start at zero.
     */
    fun updateTimeouts() {
        when (cacheType) {
            CacheType.QUOTE -> {
                updateTimeouts(GlobalSettingsManager.quoteCacheExpiration, GlobalSettingsManager.quoteCacheErrorExpiration)
            }

            CacheType.FAVORITE -> {
                updateTimeouts(GlobalSettingsManager.favoriteCacheExpiration, GlobalSettingsManager.favoriteCacheErrorExpiration)
            }

            CacheType.BOOKMARK -> {
                updateTimeouts(GlobalSettingsManager.bookmarkCacheExpiration, GlobalSettingsManager.bookmarkCacheErrorExpiration, GlobalSettingsManager.bookmarksRecentCacheWindowMs)
            }

            CacheType.REMINDER -> {
                updateTimeouts(GlobalSettingsManager.reminderCacheExpiration, GlobalSettingsManager.reminderCacheErrorExpiration)
            }

            CacheType.CHANNEL -> {
                updateTimeouts(GlobalSettingsManager.channelCacheExpiration, GlobalSettingsManager.channelCacheErrorExpiration)
            }

            CacheType.RECORDING -> {
                updateTimeouts(GlobalSettingsManager.recordingCacheExpiration, GlobalSettingsManager.recordingCacheErrorExpiration)
            }

            CacheType.SETTING -> {
                updateTimeouts(GlobalSettingsManager.settingCacheExpiration, GlobalSettingsManager.settingCacheErrorExpiration)
            }

            else -> {}
        }
    }

    /**
     * Callers that omit the window reset it to 0.
     */
    private fun updateTimeouts(successTimeout: Long, errorTimeout: Long, recentCacheAccessWindow: Long? = null) {
        setSuccessTimeout(successTimeout)
        setErrorTimeout(errorTimeout)
        setRecentCacheAccessWindow(recentCacheAccessWindow)
    }

}
