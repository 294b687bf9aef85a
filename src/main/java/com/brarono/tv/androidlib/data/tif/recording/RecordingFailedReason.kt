package com.brarono.tv.androidlib.data.tif.recording

/**
 * Each reason carries an explicit Int code from 0 to 10, independent of declaration order. Keep
 * codes unique when adding entries so each code names a single reason. This enum has no lookup
 * from Int back to an entry, unlike RecordingState.fromInt.
 */
enum class RecordingFailedReason(val value: Int) {
    /**
     * A recording failure reason which may be used if none of the other reasons given by the [FAILED_REASON_PROGRAM_ENDED_BEFORE_RECORDING_STARTED],
     * [FAILED_REASON_NOT_FINISHED],
     * [FAILED_REASON_INVALID_CHANNEL] fits.
     */
    FAILED_REASON_OTHER(0),

    /**
     * A recording failure reason indicating that recording failed because the program already
     * ended before we could start recording.
     *
     */
    FAILED_REASON_PROGRAM_ENDED_BEFORE_RECORDING_STARTED(1),

    /** A recording failure reason indicating that the recording was not complete  */
    FAILED_REASON_NOT_FINISHED(2),

    /** A recording failure reason indicating that the recording scheduler stopped working.  */
    FAILED_REASON_SCHEDULER_STOPPED(3),

    /** A recording failure reason indicating that the channel to be scheduled is invalid.  */
    FAILED_REASON_INVALID_CHANNEL(4),

    /** A recording failure reason indicating that the message to the coordinator was not sent.  */
    FAILED_REASON_MESSAGE_NOT_SENT(5),

    /** A recording failure reason indicating that the connection to the coordinator was failed.  */
    FAILED_REASON_CONNECTION_FAILED(6),

    /**
     * A recording failure reason indicating that the system service was busy. Try it again later.
     */
    FAILED_REASON_RESOURCE_BUSY(7),

    /**
     * A recording failure reason indicating that the input is no longer available.
     *
     */
    FAILED_REASON_INPUT_UNAVAILABLE(8),

    /**
     * A recording failure reason indicating that the input doesn't support recording.
     */
    FAILED_REASON_INPUT_DVR_UNSUPPORTED(9),

    /**
     * A recording failure reason indicating that there is not sufficient space to store the
     * recording.
     */
    FAILED_REASON_INSUFFICIENT_SPACE(10)
}
