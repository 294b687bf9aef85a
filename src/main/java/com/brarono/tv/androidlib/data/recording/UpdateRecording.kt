/*
 * Copies a Recording into a mutable object that Moshi can serialize, with each date field held as
 * a string formatted by DateUtil.formatYearMonthDayHourMinute. An instance is filled in one of two
 * ways: fromRecording overwrites its fields, or UpdateRecordingJsonAdapter.fromJson builds one
 * from JSON. The same adapter's toJson writes every field under its property name.
 */
package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.core.util.DateUtil
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpdateRecording {

    var identifier: String? = null
    var device: String? = null
    var version: Long? = null
    var schedule: String? = null
    var program: String? = null
    var season: String? = null
    var series: String? = null
    var channel: String? = null

    var plannedStart: String? = null
    var plannedEnd: String? = null
    var effectiveStart: String? = null
    var effectiveEnd: String? = null

    /**
     * These fields are non-null with defaults. When the JSON omits one of these keys, the adapter
     * keeps 0 here, and it rejects an explicit JSON null.
     */
    var beginBuffer: Int = 0
    var endBuffer: Int = 0

    var deleteProtected: Boolean? = null

    var infernoIdentifier: String? = null
    var infernoState: InfernoState? = null
    var infernoFailureReason: String? = null

    var programSubscription: String? = null
    var seasonSubscription: String? = null
    var seriesSubscription: String? = null

    var conflicts: List<String>? = null

    var programOrdinal: Int = 0
    var seasonOrdinal: Int = 0

    var expiration: String? = null

    var adult: Boolean = false

    /**
     * Overwrites this instance's fields from recording and returns this, so the call can be
     * chained directly after the constructor. Plain fields are copied even when they are null, but
     * each date is written only when it is non-null. On a reused instance, a null date in
     * recording therefore leaves the earlier string in place instead of clearing it.
     */
    fun fromRecording(recording: Recording): UpdateRecording {
        this.identifier = recording.identifier
        this.device = recording.device
        this.version = recording.version
        this.schedule = recording.schedule
        this.program = recording.program
        this.season = recording.season
        this.series = recording.series
        this.channel = recording.channel

        recording.plannedStart?.let { plannedStart ->
            this.plannedStart = DateUtil.formatYearMonthDayHourMinute.format(plannedStart)
        }

        recording.plannedEnd?.let { plannedEnd ->
            this.plannedEnd = DateUtil.formatYearMonthDayHourMinute.format(plannedEnd)
        }

        recording.effectiveStart?.let { effectiveStart ->
            this.effectiveStart = DateUtil.formatYearMonthDayHourMinute.format(effectiveStart)
        }

        recording.effectiveEnd?.let { effectiveEnd ->
            this.effectiveEnd = DateUtil.formatYearMonthDayHourMinute.format(effectiveEnd)
        }

        this.beginBuffer = recording.beginBuffer
        this.endBuffer = recording.endBuffer

        this.deleteProtected = recording.deleteProtected

        this.infernoIdentifier = recording.infernoIdentifier
        this.infernoState = recording.infernoState
        this.infernoFailureReason = recording.infernoFailureReason

        this.programSubscription = recording.programSubscription
        this.seasonSubscription = recording.seasonSubscription
        this.seriesSubscription = recording.seriesSubscription

        this.conflicts = recording.conflicts

        this.programOrdinal = recording.programOrdinal
        this.seasonOrdinal = recording.seasonOrdinal

        // expiration follows the same rule as the four schedule dates: it is formatted and
        // assigned only when present.
        recording.expiration?.let { expiration ->
            this.expiration = DateUtil.formatYearMonthDayHourMinute.format(expiration)
        }

        this.adult = recording.adult

        return this
    }

}
