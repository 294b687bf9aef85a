/*
 * Models one scheduled EPG programme entry. It is built in one of three ways: by Moshi
 * deserialization through the no-argument constructor, from a TifRecording, or from a TIF Program.
 * Both secondary constructors mark the entry as TIF-originated. The Program path also reads the
 * current channel, the parental control settings, DVR recordability and any existing recording, so
 * those sources must be ready before construction. The overridden properties map the rights and
 * timing interfaces onto plain fields, and the two DiffUtil methods drive list diffing.
 */
package com.brarono.tv.androidlib.data.epg

import android.os.Build

import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.core.tif.recordings.DvrDataManagerImpl
import com.brarono.tv.androidlib.core.tif.recordings.DvrManager
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.tif.program.Program
import com.brarono.tv.androidlib.data.tif.recording.TifRecording
import com.brarono.tv.androidlib.data.util.OriginatorType
import com.brarono.tv.androidlib.util.interfaces.DiffUtilComparable
import com.squareup.moshi.JsonClass

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

@JsonClass(generateAdapter = true)
class ScheduleTVShow() : TVProgramResponse(), Serializable, RightsCheckable, Timeable,
    DiffUtilComparable<ScheduleTVShow> {
    var isLive: Boolean = false
    override var startTime: Date? = null
    override var endTime: Date? = null
    var channel: String? = null
    var scheduleId: String? = null
    var seasonNumber: Int = 0
    var series: String? = null
    var uniqueIdentifier: String? = null
    /**
     * Starts at Long.MIN_VALUE rather than 0, so a value that was never set can be told apart from
     * a real zero difference; the same holds for dstEndDifference.
     */
    var dstStartDifference: Long = Long.MIN_VALUE
    var dstEndDifference: Long = Long.MIN_VALUE
    var programOriginatorType: OriginatorType = OriginatorType.BRARONO_TV
    var blackouts: List<String>? = null
    var accessibilityOptions: List<AccessibilityOption> = emptyList()

    var isValid: Boolean = false

    var recordable: Boolean = false

    var recording: Recording? = null

    /**
     * False for the default BRARONO_TV originator and for every other originator except TIF.
     */
    val isTIF: Boolean
        get() = programOriginatorType == OriginatorType.TIF

    override val channelId: String?
        get() = channel

    override val programId: String?
        get() = id

    /**
     * Builds a new BlackoutsList wrapper on every read, and gives null when blackouts is null.
     */
    override val blackoutsList: BlackoutsList?
        get() = blackouts?.let { BlackoutsList(it) }

    /**
     * Uses planned rather than actual times, uses the same poster art URI for both images, and
     * uses the program id for both id and uniqueIdentifier. The entry is always marked recordable
     * and valid, and the recording itself is kept as recording.
     */
    constructor(tifRecording: TifRecording) : this() {
        startTime = tifRecording.plannedStart
        endTime = tifRecording.plannedEnd
        channel = tifRecording.channel
        title = tifRecording.title
        episodeTitle = tifRecording.episodeTitle
        posterImage = tifRecording.programPosterArtUri
        wallpaperImage = tifRecording.programPosterArtUri
        seasonNumber = tifRecording.seasonOrdinal
        episode = tifRecording.programOrdinal
        series = tifRecording.series
        id = tifRecording.program
        uniqueIdentifier = tifRecording.program
        season = tifRecording.season
        shortSynopsis = tifRecording.description
        longSynopsis = tifRecording.longDescription
        this.recording = tifRecording
        recordable = true
        isValid = true
        programOriginatorType = OriginatorType.TIF
        adult = tifRecording.adult
    }

    constructor(program: Program) : this() {
        startTime = Date(program.startTimeUtcMillis)
        endTime = Date(program.endTimeUtcMillis)
        channel = program.channelId
        // A non-numeric string such as "S1" throws in toInt; the exception is swallowed, so
        // seasonNumber stays 0 and episode keeps its previous value.
        if (!program.seasonNumber.isNullOrEmpty()) {
            try {
                seasonNumber = program.seasonNumber!!.toInt()
            } catch (ignored: Exception) {
            }
        }
        if (!program.episodeNumber.isNullOrEmpty()) {
            try {
                episode = program.episodeNumber!!.toInt()
            } catch (ignored: Exception) {
            }
        }
        val currentChannel = TVChannelManager.getCurrentChannel(channel)
        val contentRatings = program.contentRatings

        // Only flagged as adult when parental controls are on and the rating is blocked or the channel is adult
        val isParental: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (TvInputManagerHelper.getParentalControlSettings()?.isParentalControlsEnabled == true) {
                val blockUnratedByFramework = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TvInputManagerHelper.getParentalControlSettings()?.getBlockedRating(contentRatings) != null
                blockUnratedByFramework || currentChannel?.adult == true
            } else {
                false
            }
        } else {
            false
        }
        adult = isParental
        series = program.seriesId
        uniqueIdentifier = program.id
        id = program.id
        title = program.title
        posterImage = program.posterArtUri
        wallpaperImage = program.posterArtUri
        episodeTitle = program.episodeTitle
        shortSynopsis = program.description
        longSynopsis = program.longDescription
        isValid = program.isValid
        recordable = DvrManager.isProgramRecordable(program)

        // A null genre list becomes an empty list, so genres is never null after this constructor.
        genres = if (program.canonicalGenres != null) {
            program.canonicalGenres!!
        } else {
            ArrayList()
        }
        programOriginatorType = OriginatorType.TIF

        // Gives null when no recording matches the program id.
        recording = DvrDataManagerImpl.getRecordingForProgramId(program.id)
    }

    /**
     * DiffUtil treats two entries with the same id as the same item.
     */
    override fun diffUtilItemId(): String? {
        return id
    }

    /**
     * Only title, poster and the two times count. A change in recording, recordable or synopsis
     * therefore does not make DiffUtil redraw the item.
     */
    override fun areContentsTheSame(other: ScheduleTVShow): Boolean {
        return this.title == other.title && this.posterImage == other.posterImage && this.startTime == other.startTime && this.endTime == other.endTime
    }

    /**
     * The derived properties are included, so each call also builds a fresh BlackoutsList.
     */
    override fun toString(): String {
        return "ScheduleTVShow(isLive=$isLive, startTime=$startTime, endTime=$endTime, channel=$channel, " +
            "scheduleId=$scheduleId, seasonNumber=$seasonNumber, series=$series, " +
            "uniqueIdentifier=$uniqueIdentifier, dstStartDifference=$dstStartDifference, " +
            "dstEndDifference=$dstEndDifference, programOriginatorType=$programOriginatorType, " +
            "isValid=$isValid, recordable=$recordable, recording=$recording, blackouts=$blackouts, " +
            "isTIF=$isTIF, channelId=$channelId, programId=$programId, blackoutsList=$blackoutsList)"
    }
}
