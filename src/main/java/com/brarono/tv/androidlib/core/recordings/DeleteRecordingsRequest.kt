/*
 * Deletes a device's recordings of one series in the RECORDING and RECORDED states, optionally
 * narrowed to a channel. execute() checks series and device, enqueues the delete, and on success
 * clears that device's recording cache and posts a RecordingsChanged event with no change type
 * before the success listener runs.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class DeleteRecordingsRequest : NetworkRequest<Any>() {

    /**
     * Public and mutable, so they can be set directly as well as through the chained setters.
     */
    var mSeries: String? = null
    var mDevice: String? = null
    var mChannel: String? = null

    fun series(series: String): DeleteRecordingsRequest {
        mSeries = series
        return this
    }

    fun device(device: String): DeleteRecordingsRequest {
        mDevice = device
        return this
    }

    fun channel(channel: String): DeleteRecordingsRequest {
        mChannel = channel
        return this
    }

    public override fun execute(): NetworkRequest<*>? {
        super.execute()
        // Series and device are required; channel is optional and passed as null when unset.
        if (mSeries == null || mDevice == null) {
            return null
        }
        val statuses = ArrayList<String>()
        statuses.add("RECORDING")
        statuses.add("RECORDED")

        // The first service parameter is left at its default value
        call = ServiceSupplier.recordingService.deleteRecordings(device = mDevice, status = statuses,
                channel = mChannel, series = mSeries)

        NetworkManager.enqueue(call as? Call<Any>, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                RecordingManager.clearCache(mDevice)
                EventBus.getDefault().post(RecordingsChanged(mDevice))
                // Unlike the single-recording delete, the response is passed on as is and may be
                // null.
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                // Only failures are logged; the recording argument is null because the delete
                // targets a whole series.
                LogManager.logDeleteRecording(null, mDevice, mChannel, mSeries, error)
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
