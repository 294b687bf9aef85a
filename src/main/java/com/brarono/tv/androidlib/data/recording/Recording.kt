package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.tif.recording.RecordingState
import com.brarono.tv.androidlib.data.util.OriginatorType
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A recording on a recording device (a network recorder, a box, or the TIF recorder for
 * TifRecording). The times are the planned ones and, once recording has begun, the effective ones.
 */
@JsonClass(generateAdapter = true)
open class Recording : Serializable {
    var adult: Boolean = false
    var beginBuffer: Int = 0
    var channel: String? = null
    var conflicts: List<String>? = null
    var deleteProtected: Boolean? = null
    var device: String? = null
    var effectiveEnd: Date? = null
    var effectiveStart: Date? = null
    var endBuffer: Int = 0
    var expiration: Date? = null
    var groupCount: Int = 0
    var identifier: String? = null
    var infernoFailureReason: String? = null
    var infernoIdentifier: String? = null
    var infernoState: InfernoState? = null
    var plannedEnd: Date? = null
    var plannedStart: Date? = null
    var program: String? = null
    var programOrdinal: Int = 0
    var programSubscription: String? = null
    var recordingOriginatorType: OriginatorType = OriginatorType.BRARONO_TV
    var schedule: String? = null
    var season: String? = null
    var seasonOrdinal: Int = 0
    var seasonSubscription: String? = null
    var series: String? = null
    var seriesSubscription: String? = null
    var tifFailureReason: String? = null
    var tifRecordingState: RecordingState? = null
    var title: String? = null
    var version: Long? = null

    /**
     * True for recordings of the TIF recorder.
     */
    val isTIF: Boolean
        get() = recordingOriginatorType == OriginatorType.TIF

    private val start: Date?
        get() = effectiveStart ?: plannedStart

    private val end: Date?
        get() = effectiveEnd ?: plannedEnd

    /**
     * True while the recording has not started yet.
     */
    val isPlanned: Boolean
        get() {
            if (isTIF && tifRecordingState != null) {
                return tifRecordingState == RecordingState.STATE_RECORDING_NOT_STARTED ||
                        (tifRecordingState == RecordingState.STATE_RECORDING_CONFLICTED && !hasStarted)
            }
            return !hasStarted && start != null
        }

    /**
     * True while the recording is being made: it has started, has not ended and did not fail.
     */
    val isRecording: Boolean
        get() {
            if (isTIF && tifRecordingState != null) {
                return tifRecordingState == RecordingState.STATE_RECORDING_IN_PROGRESS
            }
            if (isFailed) return false
            val now = DateUtil.currentTimeMillis()
            val startTime = start?.time ?: return false
            val endTime = end?.time ?: return false
            // Both bounds are inclusive.
            return now in startTime..endTime
        }

    /**
     * True once the recording has been made: its end lies in the past (for TIF: it finished).
     */
    val isRecorded: Boolean
        get() {
            if (isTIF && tifRecordingState != null) {
                return tifRecordingState == RecordingState.STATE_RECORDING_FINISHED ||
                        tifRecordingState == RecordingState.STATE_RECORDING_CLIPPED
            }
            return end?.let { it.time < DateUtil.currentTimeMillis() } ?: false
        }

    private val hasStarted: Boolean
        get() = start?.let { it.time <= DateUtil.currentTimeMillis() } ?: false

    internal val hasConflicts: Boolean
        get() = if (isTIF && tifRecordingState != null) {
            tifRecordingState == RecordingState.STATE_RECORDING_CONFLICTED
        } else {
            !conflicts.isNullOrEmpty()
        }

    private val isFailed: Boolean
        get() = if (isTIF && tifRecordingState != null) {
            tifRecordingState == RecordingState.STATE_RECORDING_FAILED ||
                    tifRecordingState == RecordingState.STATE_RECORDING_CANCELED
        } else {
            infernoFailureReason != null
        }

    /**
     * The state shown for this recording: planned or in progress (each with or without conflict),
     * recorded, or failed.
     */
    val status: RecordingStatus
        get() = when {
            isFailed -> RecordingStatus.ERROR
            isRecording -> if (hasConflicts) RecordingStatus.CONFLICT else RecordingStatus.IN_PROGRESS
            isPlanned || !hasStarted -> if (hasConflicts) RecordingStatus.CONFLICTS else RecordingStatus.PLANNED
            else -> RecordingStatus.RECORDING
        }

    /**
     * True when the recording expires within the about-to-expire interval (in days) of its
     * recorder, and has not expired yet.
     */
    fun aboutToExpire(): Boolean {
        val expirationTime = expiration?.time ?: return false
        val days = if (isTIF) GlobalSettingsManager.tifRecordingAboutToExpireInterval
        else GlobalSettingsManager.npvrRecordingAboutToExpireInterval
        val now = DateUtil.currentTimeMillis()
        return expirationTime > now && expirationTime - now <= TimeUnit.DAYS.toMillis(days.toLong())
    }
}
