/*
 * Builds a recording model from a TIF scheduled recording, copying its ids, times, channel,
 * titles, descriptions and state, then deriving three values: a conflicted state when the schedule
 * manager reports any conflict, an adult flag from parental controls and channel data, and season
 * and episode ordinals parsed from text. When the scheduled recording is null, nothing is copied
 * and every field keeps the default of this class or of Recording. The copy steps run before the
 * derived ones, because the adult check reads the channel and program that were just assigned.
 */
package com.brarono.tv.androidlib.data.tif.recording

import com.brarono.tv.androidlib.core.tif.ProgramDataManager
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.core.tif.recordings.DvrDataManagerImpl
import com.brarono.tv.androidlib.core.tif.recordings.DvrScheduleManager
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.util.OriginatorType
import java.util.Date

/**
 * Everything is assigned once, in init, from the given schedule; nothing here updates it later.
 */
class TifRecording(recording: ScheduledRecording?) : Recording() {

    var episodeTitle: String? = null
    var description: String? = null
    var longDescription: String? = null
    var programPosterArtUri: String? = null
    private var recordedProgramId: String? = null

    init {
        // Inside apply, unqualified names resolve to the scheduled recording first, so fields with
        // the same name on both objects are written through this@TifRecording.
        recording?.apply {
            recordingOriginatorType = OriginatorType.TIF
            identifier = id
            program = programId
            device = "TIF_STB_ID"
            // The planned and effective times both take the schedule's times, so for a recording
            // built here they start out equal.
            effectiveStart = Date(startTimeMs)
            plannedStart = Date(startTimeMs)
            effectiveEnd = Date(endTimeMs)
            plannedEnd = Date(endTimeMs)
            this@TifRecording.channel = channelId
            series = seriesRecordingId
            title = programTitle
            this@TifRecording.episodeTitle = this.episodeTitle
            tifFailureReason = ScheduledRecording.recordingFailedReason(failedReason)
            tifRecordingState = state

            description = programDescription
            longDescription = programLongDescription
            this@TifRecording.programPosterArtUri = this.programPosterArtUri
            this@TifRecording.recordedProgramId = this.recordedProgramId

            // A full or a partial conflict replaces the schedule's own state, whatever that state
            // was.
            if (DvrScheduleManager.isConflicting(this) || DvrScheduleManager.isPartiallyConflicting(this)) {
                tifRecordingState = RecordingState.STATE_RECORDING_CONFLICTED
            }

            /**
             * finished recordings take their content ratings from the recorded program, the others from the scheduled program.
             * an adult channel marks the recording as adult too
             */
            val channel = TVChannelManager.getCurrentChannel(this@TifRecording.channel)
            // Null parental settings or disabled controls give false. Otherwise the recording is
            // adult if a blocked rating is found in its content ratings or its channel is flagged
            // adult.
            adult = TvInputManagerHelper.getParentalControlSettings()?.let { parentalControlSettings ->
                if (parentalControlSettings.isParentalControlsEnabled) {
                    val contentRatings = if (this.isFinished) {
                        DvrDataManagerImpl.getRecordedProgram(this)?.contentRatings
                    } else {
                        // Uses the channel and program ids copied above, so this lookup depends on
                        // those assignments running first.
                        ProgramDataManager.getProgram(this@TifRecording.channel, this@TifRecording.program)?.contentRatings
                    }
                    TvInputManagerHelper.getParentalControlSettings()?.getBlockedRating(contentRatings) != null || channel?.adult == true
                } else {
                    false
                }
            } ?: run {
                false
            }


            // Only purely numeric text becomes an ordinal: "3" gives 3, while "S3" or an empty
            // string leaves seasonOrdinal unchanged.
            seasonNumber?.let { seasonNumber ->
                if (seasonNumber.isNotEmpty()) {
                    try {
                        this@TifRecording.seasonOrdinal = seasonNumber.toInt()
                    } catch (_: Exception) {
                    }
                }
            }
            // Episode numbers follow the same rule: "12" gives 12, and any text that fails toInt
            // leaves programOrdinal unchanged.
            this.episodeNumber?.let { episodeNumber ->
                if (episodeNumber.isNotEmpty()) {
                    try {
                        this@TifRecording.programOrdinal = episodeNumber.toInt()
                    } catch (_: Exception) {
                    }
                }
            }
        }

    }

}
