/*
 * Sends an edit of an existing recording to the server, using the Recording set through
 * recording() both to address the call and as the new values. execute() needs the recording's
 * device and identifier, builds the body with getBody() and enqueues the call via NetworkManager.
 * On success it logs unless dontLog() was called, clears that device's recording cache, posts a
 * RecordingsChanged EDIT event and forwards the response; errors go to failureListener.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.RecordingChangedType
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.UpdateRecording
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import org.greenrobot.eventbus.EventBus

/**
 * Edit a recording
 */
class EditRecordingRequest : NetworkRequest<Any?>() {

    // The recording we're changing.
    private var mRecording: Recording? = null
    /**
     * Set only by dontLog(); when true, neither callback calls LogManager.logChangeRecording.
     */
    private var mDontLog = false

    /**
     * Set the recording to edit.
     * @param recording the new recording values
     * @return builder
     */
    fun recording(recording: Recording): EditRecordingRequest {
        mRecording = recording
        return this
    }

    fun dontLog(): EditRecordingRequest {
        mDontLog = true
        return this
    }

    /**
     * With no recording set, the UpdateRecording is returned as constructed, without fromRecording
     * applied.
     */
    fun getBody(): UpdateRecording {
        val data = UpdateRecording()
        mRecording?.let { data.fromRecording(it) }

        return data
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // Device and identifier address the service call, so if either is missing nothing is
        // enqueued and null is returned.
        if (mRecording?.device == null || mRecording?.identifier == null)
            return null

        call = ServiceSupplier.recordingService.editRecording(
            device = mRecording?.device,
            identifier = mRecording?.identifier,
            body = getBody()
        )
        NetworkManager.enqueue(
            call,
            object : DefaultCallback<Any?>() {
                override fun onSuccess(response: Any?) {
                    if(!mDontLog)
                        LogManager.logChangeRecording(mRecording, null, null)

                    RecordingManager.clearCache(mRecording?.device)
                    EventBus.getDefault().post(RecordingsChanged(mRecording?.device, RecordingChangedType.EDIT))

                    if (successListener != null) {
                        successListener!!.onSuccess(response)
                    }
                }

                override fun onError(error: ErrorResponse) {
                    if(!mDontLog)
                        LogManager.logChangeRecording(mRecording, null, error)

                    failureListener.onErrorResponse(error)
                }
            }
        )

        // Returns this once the call is enqueued; the outcome arrives through the listeners.
        return this
    }
}
