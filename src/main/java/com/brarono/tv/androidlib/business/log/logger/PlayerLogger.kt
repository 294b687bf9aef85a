/*
 * Records the playback lifecycle events of one session and hands each one to LogManager. The
 * lifecycle events are start, playing, state changes, keep-alive failures, errors or warnings, and
 * stop. Every public log method first checks shouldNotLog, then builds the event through a new
 * PlayerEventBuilder that gets the shared playbackInfo, pageUrl and referenceId. The builder
 * chains per-event properties, and build() appends the common identifiers before creating the
 * LogEvent. The referenceId is set once in init, so all events from one PlayerLogger instance
 * carry the same id. The stop event is logged at most once per instance.
 */
package com.brarono.tv.androidlib.business.log.logger

import android.view.Display
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategorySubType.KEEP_ALIVE_ERROR
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_ERROR
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_PLAYING
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_START
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_STATE
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_STOP
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_WARNING
import com.brarono.tv.androidlib.data.log.CategoryType.PLAYER
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PlayerState
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class PlayerLogger(
    private val playbackInfo: PlaybackInfo,
    private val pageUrl: String
) {
    /**
     * logStop flips this with getAndSet on its first logged call, so later or concurrent stop
     * calls return without logging; nothing ever clears it.
     */
    private val isStopLogged = AtomicBoolean(false)
    /**
     * Holds the empty string only until init runs reset(); after that it is a random UUID string
     * shared by every event of this instance.
     */
    private var referenceId = ""
    /**
     * This is a getter, so the flags are read at each log call rather than fixed at construction;
     * advertisement and TIF playback produce no events at all.
     */
    private val shouldNotLog: Boolean
        get() = playbackInfo.isAdvertisement || playbackInfo.isTif

    init {
        reset()
    }

    fun logStart() {
        if (shouldNotLog) return
        val event = generateStartEvent()
        LogManager.addEvent(event)
    }

    fun logPlaying() {
        if (shouldNotLog) return
        val event = generatePlayingEvent()
        LogManager.addEvent(event)
    }

    fun logPlayState(state: PlayerState, originator: Originator) {
        if (shouldNotLog) return
        val event = generatePlayStateEvent(state, originator)
        LogManager.addEvent(event)
    }

    fun logKeepAliveFailed(playTime: Long, error: ErrorResponse) {
        if (shouldNotLog) return
        val event = generateKeepAliveFailedEvent(playTime, error)
        LogManager.addEvent(event)
    }

    fun logError(originator: Originator?, error: ErrorResponse, isWarning: Boolean = false) {
        if (shouldNotLog) return
        val event = generateErrorEvent(originator, error, isWarning)
        LogManager.addEvent(event)
    }

    fun logStop(playTime: Long, display: Display? = null) {
        // The order of the checks matters. For ads or TIF, shouldNotLog short-circuits and the
        // flag is never set. Otherwise the first call sets the flag and logs, and any later call
        // sees true and returns.
        if (shouldNotLog || isStopLogged.getAndSet(true)) return
        val event = generateStopEvent(playTime, display)
        LogManager.addEvent(event)
    }

    private fun generateStartEvent(): LogEvent {
        return PlayerEventBuilder(PLAY_START, playbackInfo, pageUrl, referenceId)
            .addSeason()
            .addName()
            .build()
    }

    private fun generatePlayingEvent(): LogEvent {
        return PlayerEventBuilder(PLAY_PLAYING, playbackInfo, pageUrl, referenceId)
            .addStreamSessionId()
            .addManifest()
            .build()
    }

    private fun generatePlayStateEvent(state: PlayerState, originator: Originator): LogEvent {
        return PlayerEventBuilder(PLAY_STATE, playbackInfo, pageUrl, referenceId)
            .addStreamSessionId()
            .addState(state)
            .addOriginator(originator)
            .addSeason()
            .addName()
            .addManifest()
            .build()
    }

    private fun generateKeepAliveFailedEvent(playTime: Long, error: ErrorResponse): LogEvent {
        return PlayerEventBuilder(KEEP_ALIVE_ERROR, playbackInfo, pageUrl, referenceId)
            .addStreamSessionId()
            .addTime(playTime)
            .addManifest()
            .addError(error)
            .build()
    }

    private fun generateErrorEvent(
        originator: Originator?,
        error: ErrorResponse,
        isWarning: Boolean
    ): LogEvent {
        // Warnings and errors share one builder chain and differ only in subtype and in whether
        // the originator is kept.
        val type = if (isWarning) PLAY_WARNING else PLAY_ERROR
        return PlayerEventBuilder(type, playbackInfo, pageUrl, referenceId)
            .addStreamSessionId()
            .addOriginator(if (isWarning) null else originator)
            .addError(error)
            .addSeason()
            .addManifest()
            .addName()
            .build()
    }

    private fun generateStopEvent(playTime: Long, display: Display?): LogEvent {
        return PlayerEventBuilder(PLAY_STOP, playbackInfo, pageUrl, referenceId)
            .addStreamSessionId()
            .addTime(playTime)
            .addSeason()
            .addManifest()
            .addName()
            .addDrmParameters(display)
            .build()
    }

    private fun reset() {
        referenceId = UUID.randomUUID().toString()
    }

    /**
     * add* calls fill a property map and a separate error slot, and each returns this for
     * chaining. build() then adds the default properties, creates the LogEvent and clears the
     * builder's state.
     */
    private class PlayerEventBuilder(
        private val subType: CategorySubType,
        private val playbackInfo: PlaybackInfo,
        private val pageUrl: String,
        private val referenceId: String
    ) {

        /**
         * Entries may hold null values; these are passed to the event as they are rather than
         * skipped.
         */
        private var properties: MutableMap<String, Any?> = mutableMapOf()
        private var error: ErrorResponse? = null

        fun build(): LogEvent {
            // The defaults are written just before the event is generated, so they are present
            // whatever the caller chained.
            addDefaultProperties()
            return generateEvent().also {
                // The map and error are cleared after the event has been filled, so a reused
                // builder starts empty.
                reset()
            }
        }

        fun addStreamSessionId(): PlayerEventBuilder {
            // Reads the globally current stream from PlaybackHelper, not one taken from
            // playbackInfo; the value is null when there is no current stream.
            properties["ssId"] = PlaybackHelper.getCurrentStream()?.sid
            return this
        }

        fun addTime(time: Long): PlayerEventBuilder {
            properties["time"] = time
            return this
        }

        fun addSeason(): PlayerEventBuilder {
            // A season or episode that fails SeriesUtil validation is still written as a key, with
            // a null value.
            val (season, episode) = getSeasonEpisode()
            properties["season"] = season
            properties["episode"] = episode
            return this
        }

        fun addOriginator(originator: Originator?): PlayerEventBuilder {
            properties["originator"] = originator?.value
            return this
        }

        fun addState(state: PlayerState?): PlayerEventBuilder {
            properties["state"] = state?.value
            return this
        }

        fun addManifest(): PlayerEventBuilder {
            properties["manifest"] = playbackInfo.manifestUrl
            return this
        }

        fun addName(): PlayerEventBuilder {
            properties["name"] = playbackInfo.displayName
            return this
        }

        fun addError(error: ErrorResponse?): PlayerEventBuilder {
            // Kept apart from properties because LogEvent receives the error through its own
            // error() call; a second call replaces the first.
            this.error = error
            return this
        }

        fun addDrmParameters(display: Display?): PlayerEventBuilder {
            // Built on the spot from the given display, which may be null when logStop was called
            // without one.
            val drmInfo = DrmLog.Builder(display).build()
            properties["drm.outputWidth"] = drmInfo.outputSize?.width
            properties["drm.outputHeight"] = drmInfo.outputSize?.height
            properties["drm.securityLevel"] = drmInfo.securityLevel
            // Only the enum name is logged, or null when no HDCP level is available.
            properties["drm.hdcpLevel"] = drmInfo.hdcpLevel?.name
            properties["drm.supportsDolby"] = drmInfo.supportsDolby
            properties["drm.supportsHdr10"] = drmInfo.supportsHdr10
            properties["drm.supportsHlg"] = drmInfo.supportsHlg
            properties["drm.isRooted"] = drmInfo.isRooted
            return this
        }

        private fun generateEvent(): LogEvent {
            val event = LogEvent()
                .type(PLAYER)
                .subType(subType)
                .pageUrl(pageUrl)
            // Every key becomes an event property, including keys whose value is null.
            properties.keys.forEach { key ->
                event.property(key, properties[key])
            }
            // Called even when addError was never used, in which case it passes null.
            event.error(error)
            return event
        }

        /**
         * Season and episode are validated independently, so one can be kept while the other
         * becomes null.
         */
        private fun getSeasonEpisode(): Pair<Int?, Int?> {
            val season = playbackInfo.seasonNumber
            val episode = playbackInfo.episodeNumber

            val validSeason = if (SeriesUtil.validSeason(season)) season else null
            val validEpisode = if (SeriesUtil.validEpisode(episode)) episode else null
            return Pair(validSeason, validEpisode)
        }

        /**
         * These identifiers go on every player event; referenceId links all events of one
         * PlayerLogger instance.
         */
        private fun addDefaultProperties() {
            properties["id"] = playbackInfo.assetId
            properties["type"] = playbackInfo.streamType?.value
            properties["scheduleId"] = playbackInfo.scheduleId
            properties["programId"] = playbackInfo.programId
            properties["channelId"] = playbackInfo.channelId
            properties["channelName"] = playbackInfo.channelName
            properties["streamId"] = playbackInfo.streamId
            properties["referenceId"] = referenceId
        }

        /**
         * Replaces the map with a new one instead of clearing it in place.
         */
        private fun reset() {
            properties = mutableMapOf()
            error = null
        }
    }
}
