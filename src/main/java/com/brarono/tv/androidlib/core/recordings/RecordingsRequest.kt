/*
 * Loads recordings for one STB, or for every recording STB when no device is set, and delivers
 * them through the listeners inherited from NetworkRequest. A cached result is answered at once
 * from RecordingManager. Otherwise a single-device request fetches, sorts and caches the list. The
 * no-device case instead fans out one child RecordingsRequest per STB through a
 * BundledRequestExecutor, and the combined list is read back from the cache once the bundle
 * finishes.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import okhttp3.Headers

import java.util.Collections

class RecordingsRequest : NetworkRequest<RecordingList>() {

    /**
     * Null means all recording STBs.
     */
    private var mDevice: String? = null
    /**
     * Used only by the fan-out path; child callbacks write these under RecordingManager.runOnLock
     * and finished() reads them.
     */
    private var totalCalls: Int = 0
    private var responses: Int = 0
    private var failures: Int = 0

    fun device(deviceId: String): RecordingsRequest {
        mDevice = deviceId
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        val device = mDevice

        if (isCached()) {
            // Answered from cache without calling super.execute() or starting any network call.
            successListener?.onSuccess(RecordingManager.getCachedAndFilteredRecordingList(device))
        } else {
            super.execute()

            if (device == null) {
                getAllRecordings()
                return null
            }

            // Without a session the device's list is reported as empty instead of being requested.
            if (UserPreferences.sessionId == null) {
                successListener?.onSuccess(RecordingList())
                return null
            }

            val recordingsCall = ServiceSupplier.recordingService.getRecordings(deviceId = device)
            call = recordingsCall
            NetworkManager.enqueue(recordingsCall, object : DefaultCallbackWithHeader<RecordingList>() {
                override fun onSuccess(response: RecordingList?, headers: Headers) {
                    // The cache is checked again because it may have been filled while this call
                    // was in flight; the cached list then wins over this response.
                    if (isCached()) {
                        successListener?.onSuccess(RecordingManager.getCachedAndFilteredRecordingList(device))
                    } else {
                        // Sorted before caching, so the cache and the delivered list both run from
                        // the latest planned end to the earliest; a null body is cached as an
                        // empty list, together with the Etag header.
                        response?.recordings?.let { Collections.sort(it, RecordingComparator.RecordingRecentToPastPlannedEnd()) }
                        RecordingManager.setCacheSuccess(device, response ?: RecordingList(), headers["Etag"])
                        // Filtering happens on the result of response.copy after caching, so the
                        // cache keeps the unfiltered sorted list.
                        val list = (response?.copy(RecordingList()) ?: RecordingList()).apply { filterAdultIfNeeded() }
                        successListener?.onSuccess(list)
                    }
                }

                override fun onError(error: ErrorResponse) {
                    // The device is marked failed in the cache either way; a missing session turns
                    // the error into a null success.
                    RecordingManager.setCacheError(device)
                    if (UserPreferences.sessionId != null) {
                        failureListener.onErrorResponse(error)
                    } else {
                        successListener?.onSuccess(null)
                    }
                }
            })
        }
        // Every path returns null, so callers get no request handle.
        return null
    }

    // True when the requested device is cached, or, with no device set, when no recording STB is
    // missing from the cache.
    private fun isCached(): Boolean {
        // With no device set, if allRecordingSTBs is null, find yields null, so this also counts as cached.
        return if (RecordingManager.isCachedForDevice(mDevice))
            true
        else if (mDevice != null)
            false
        else
            STBManager.allRecordingSTBs?.find { RecordingManager.isCachedForDevice(it.id).not() } == null
    }

    private fun getAllRecordings() {
        val requestingStbs = getRequestingStbs() ?: return
        val requests = createRequests(requestingStbs)
        // An empty list, as on Android TV OTT or STB when STBManager.npvrstb is null, is reported
        // as an error.
        if (requests.isEmpty()) {
            failureListener.onErrorResponse(ErrorResponse())
            return
        }
        // Set before execution so finished() compares against the full number of children.
        totalCalls = requests.size
        val bundledRequest = BundledRequestExecutor()
        requests.forEach { bundledRequest.add(it) }
        bundledRequest.set { finished() }
        bundledRequest.execute()
    }

    private fun getRequestingStbs(): List<STB>? {
        val allRecordingSTBs = STBManager.allRecordingSTBs
        if (allRecordingSTBs == null) {
            failureListener.onErrorResponse(ErrorResponse())
            return null
        }
        return if (LibrarySettings.isAndroidTvOttOrStb()) {
            listOfNotNull(STBManager.npvrstb)
        } else {
            allRecordingSTBs
        }
    }

    private fun createRequests(stbs: List<STB>): List<NetworkRequest<RecordingList>> {
        return stbs.map {
            // Each child is bound to one STB id, so it takes the single-device path in execute()
            // and fills RecordingManager's cache; its lambdas update this parent's counters.
            RecordingsRequest()
                    .device(it.id)
                    .onSuccess {
                        RecordingManager.runOnLock {
                            ++responses
                        }
                    }
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            RecordingManager.runOnLock {
                                ++responses
                                ++failures
                            }
                        }
                    })
        }
    }

    private fun finished() {
        RecordingManager.runOnLock {
            // Error only when every child failed: with 3 STBs, 3 failures report an error, while 2
            // failures still deliver what the cache holds for all STBs.
            if (failures == totalCalls) {
                failureListener.onErrorResponse(ErrorResponse())
            } else {
                successListener?.onSuccess(RecordingManager.getCachedAndFilteredRecordingList(mDevice))
            }
        }
    }

}
