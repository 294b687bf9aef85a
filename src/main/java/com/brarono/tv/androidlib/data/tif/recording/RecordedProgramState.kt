package com.brarono.tv.androidlib.data.tif.recording

/**
 * Entries carry no numeric code, unlike RecordingState, so only the name or ordinal identifies
 * each one.
 */
enum class RecordedProgramState {
     /** Recording is not started.  */
     NOT_SET,
     /** Recording has started, but not finished yet.  */
     STARTED,
     /** Recording is finished  */
     FINISHED,
     /** Recording is partially finished and earlier than expected.  */
     PARTIAL,
     /** Recording is failed for some internal errors  */
     FAILED,
     /** Recording is scheduled to be deleted  */
     DELETE,
     /** Recording is deleted  */
     DELETED
}
