package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.data.history.SettingsElement

import java.util.ArrayList

/**
 * A cache object to hold settings for a single device.
 */
class SettingsCache {

    /**
     * Holds the cache timeout for settings
     * @see CacheTimeout
     */
    var cacheTimeout = CacheTimeout(CacheTimeout.CacheType.SETTING)

    /**
     * The list of settings items for a single device
     * @see SettingsElement
     */
    var cachedResponse: ArrayList<SettingsElement>? = null

}
