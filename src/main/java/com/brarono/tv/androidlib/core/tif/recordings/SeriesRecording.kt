package com.brarono.tv.androidlib.core.tif.recordings

import com.brarono.tv.androidlib.data.tif.recording.ScheduledRecording

/** A TIF series recording: its id and the scheduled recordings that belong to it. */
class SeriesRecording(
    val seriesRecordingId: String,
    val scheduledRecordings: List<ScheduledRecording>
)
