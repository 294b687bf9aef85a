/*
 * Live channel thumbnail that turns its image path into a full URL and checks whether an
 * elapsed-realtime start time is still within the configured maximum age.
 */
package com.brarono.tv.androidlib.data.epg

import android.os.SystemClock
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChannelThumbnail(
        val liveImage: String?,
        val liveRefresh: Int?
) : Serializable {
    /**
     * A value containing "://" is returned as-is. Otherwise it is appended to
     * LibrarySettings.thumbnailUrl with no separator added, and the result is null if either part
     * is missing or the base is empty.
     */
    val fullUrl: String? get() {
        val stub = liveImage ?: return null
        if (stub.contains("://"))
            return stub

        val baseUrl = LibrarySettings.thumbnailUrl
        if (baseUrl.isNullOrEmpty())
            return null

        return baseUrl + stub
    }
    private val maxDurationMs : Long get() {
        return GlobalSettingsManager.epgLiveThumbnailMaxDurationSeconds * 1000L
    }

    fun createCurrentTime() = SystemClock.elapsedRealtime()

    /**
     * startTime must come from createCurrentTime(). With a 30-second setting, maxDuration is 30000
     * ms, so a start 12000 ms ago is valid. A zero or negative setting makes every start invalid.
     */
    fun stillValid(startTime: Long?): Boolean {
        if (startTime == null)
            return false

        val maxDuration = maxDurationMs
        if (maxDuration <= 0L)
            return false

        return createCurrentTime() - startTime <= maxDuration
    }
}
