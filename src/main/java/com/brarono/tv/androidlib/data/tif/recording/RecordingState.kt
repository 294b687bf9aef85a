package com.brarono.tv.androidlib.data.tif.recording

/**
 * Each state has an explicit Int code, 0 to 7, which here matches declaration order. fromInt
 * relies on these codes being unique.
 */
enum class RecordingState(val value: Int) {
    /** The recording request has not been sent to the TV input.  */
    STATE_RECORDING_NOT_STARTED(0),

    /** The recording request has been sent to the TV input and is in progress now.  */
    STATE_RECORDING_IN_PROGRESS(1),

    /** The requested program has been recorded successfully.  */
    STATE_RECORDING_FINISHED(2),

    /**
     * The requested program will not be recorded.
     */
    STATE_RECORDING_FAILED(3),

    /**
     * The recording is complete but the clip of the recorded program is incomplete. The recording
     * was too short for the given program, possibly due to bad signal, etc.
     */
    STATE_RECORDING_CLIPPED(4),

    /**
     * The recording has been deleted.
     */
    STATE_RECORDING_DELETED(5),

    /**
     * The current recording was canceled by a user, or the TV input did not start recording.
     * Recording may started but stopped before completion.
     */
    STATE_RECORDING_CANCELED(6),

    /**
     * The current recording is conflicted with other scheduled recording tasks. The scheduled task
     * cannot be started because of the conflict or the recording is paused by a conflict.
     */
    STATE_RECORDING_CONFLICTED(7);

    companion object {
        /**
         * Returns the entry whose code matches, e.g. fromInt(3) gives STATE_RECORDING_FAILED. An
         * unknown code such as 8 throws NoSuchElementException.
         */
        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
