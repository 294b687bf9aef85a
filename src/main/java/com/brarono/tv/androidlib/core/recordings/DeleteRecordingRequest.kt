/*
 * Deletes one recording on its device: recording() supplies the target, execute() enqueues the
 * delete, and both outcomes are logged through LogManager before the listeners run. On success the
 * device's recording cache is cleared and a DELETE change event is posted unless keepCache() was
 * called.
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
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class DeleteRecordingRequest : NetworkRequest<Any>() {

    /**
     * Must carry both device and identifier, or execute() sends nothing and returns null.
     */
    private var mRecording: Recording? = null
    /**
     * Read inside the success callback, not when execute() runs.
     */
    private var mKeepCache = false

    fun recording(recording: Recording): DeleteRecordingRequest {
        mRecording = recording
        return this
    }

    public override fun execute(): NetworkRequest<*>? {
        super.execute()
        if (mRecording?.device == null || mRecording?.identifier == null) {
            return null
        }

        // The first service parameter is left at its default value
        call = ServiceSupplier.recordingService.deleteRecording(
                device = mRecording?.device, recordingId = mRecording?.identifier)

        NetworkManager.enqueue(call as? Call<Any>, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                LogManager.logDeleteRecording(mRecording, mRecording?.device, mRecording?.channel,
                        mRecording?.series, null)
                if (!mKeepCache) {
                    RecordingManager.clearCache(mRecording?.device)
                    EventBus.getDefault().post(RecordingsChanged(mRecording?.device, RecordingChangedType.DELETE))
                }
                // A null response is replaced with a new Any before reaching the listener.
                successListener?.onSuccess(response?:Any())
            }

            override fun onError(error: ErrorResponse) {
                // The error is passed to the log so failed deletes are recorded too, before the
                // failure listener is told.
                LogManager.logDeleteRecording(mRecording, mRecording?.device, mRecording?.channel,
                        mRecording?.series, error)
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    fun keepCache(): DeleteRecordingRequest {
        mKeepCache = true
        return this
    }
}
