package com.brarono.tv.androidlib.data.tif.recording

/**
 * A recording scheduled with a TIF input, as kept in the DVR database. TifRecording turns it into
 * a Recording.
 */
class ScheduledRecording(
    val id: String? = null,
    val inputId: String? = null,
    val channelId: String? = null,
    val programId: String? = null,
    val seriesRecordingId: String? = null,
    val startTimeMs: Long = 0,
    val endTimeMs: Long = 0,
    val programTitle: String? = null,
    val episodeTitle: String? = null,
    val seasonNumber: String? = null,
    val episodeNumber: String? = null,
    val programDescription: String? = null,
    val programLongDescription: String? = null,
    val programPosterArtUri: String? = null,
    val recordedProgramId: String? = null,
    val state: RecordingState? = null,
    val failedReason: RecordingFailedReason? = null
) {

    /**
     * True once the recording finished, completely or clipped.
     */
    val isFinished: Boolean
        get() = state == RecordingState.STATE_RECORDING_FINISHED || state == RecordingState.STATE_RECORDING_CLIPPED

    companion object {
        /**
         * The failure reason as text, or null when the recording did not fail.
         */
        @JvmStatic
        fun recordingFailedReason(failedReason: RecordingFailedReason?): String? = failedReason?.name
    }
}
