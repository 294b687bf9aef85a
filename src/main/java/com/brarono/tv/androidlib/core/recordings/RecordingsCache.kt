/*
 * Holds one cached recording list together with its ETag and a recording-type timeout, as plain
 * mutable state for whoever owns the instance.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.data.recording.RecordingList

/**
 * Caches recordings to apply ETags.
 */
class RecordingsCache {

    var eTag: String? = null

    var cachedResponse: RecordingList? = null

    var cacheTimeout: CacheTimeout = CacheTimeout(CacheTimeout.CacheType.RECORDING)
}
