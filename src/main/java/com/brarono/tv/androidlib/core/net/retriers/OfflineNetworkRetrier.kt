/*
 * Handles a network error that occurs while the device still reports a connection, on setups where
 * offline set-top box mode is supported. The request is held in the offline NetworkLock and a
 * CheckOnline request is sent. If that check succeeds, the held requests are performed; if it
 * fails, they are cleared and the retry-failed callback runs.
 */
package com.brarono.tv.androidlib.core.net.retriers

import com.brarono.tv.androidlib.business.net.CheckOnline
import com.brarono.tv.androidlib.core.boot.NetworkLock
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse

class OfflineNetworkRetrier : NetworkRetrier() {

    private val lockType = NetworkLock.Type.OFFLINE
    private var retries = 1

    override fun shouldRetry(request: NetworkRequest<*>, error: ErrorResponse): Boolean =

        error.isNetworkError // network error while the device still reports a connection
        && retries > 0
        && !DeviceUtil.isOffline
        && LibrarySettings.isOfflineStbModeSupported()

    override fun retry(request: NetworkRequest<*>) {

        // Spent before the lock check, so a second network error on this instance is not retried.
        retries--
        val lock = NetworkLock.provide(lockType)

        if (!lock.add(request)) {
            return
        }

        CheckOnline.getActiveOrNew()
            .responseListener {
                NetworkLock.provide(lockType).performRequests()
            }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    NetworkLock.provide(lockType).clearRequests()
                    retryFailedCallback?.invoke()
                }
            })
            .get()
    }
}
