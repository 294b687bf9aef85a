package com.brarono.tv.androidlib.business.net

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.boot.Provision
import com.brarono.tv.androidlib.core.boot.DiscoverRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Request to check if the device has an online connection.
 */
class CheckOnline private constructor() : BusinessRequest<Any>() {

    /**
     * Never reset, so each instance runs its check at most once; a new check needs a new instance
     * from getNew().
     */
    private val isStarted = AtomicBoolean(false)

    override fun get() {
        // A check is already started
        if (isStarted.getAndSet(true)) return
        if (LibrarySettings.isStb) executeStbRequest()
        else executeOttRequest()
    }

    // For STB, we use the provisionRequest.
    private fun executeStbRequest() {
        val provision = Provision.getActiveOrNew()
        // Disables retrying discovery, so this check ends on the first failure.
        provision.setShouldRetryDiscovery(false)
        provision.responseListener(this.responseListener)
        provision.failureListener(this.errorListener)
        provision.get()
    }

    // For OTT, we use the discoverRequest.
    private fun executeOttRequest() {
        val discover = DiscoverRequest()
        discover.successListener = this.responseListener
        discover.failureListener = this.errorListener
        // Set after assignment: the errorListener getter builds a new object on every read, so
        // setting this first would touch a different listener.
        discover.failureListener.shouldRetry = false
        discover.execute()
    }

    private val responseListener: ResponseListener<Any>
        get() = ResponseListener { `object` ->
            resetActive()
            mListener?.onSuccess(`object`)
        }

    private val errorListener: ErrorListener
        get() = object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // Overwrite the offline flag with the current state
                DeviceUtil.isOffline = error.isNetworkError

                // Reset the active instance so it can be recreated
                resetActive()

                // And pass the error response upward to be handled
                mErrorListener.onError(error)
            }
        }

    // Companion object to manage the business request singleton.
    companion object {

        private var active: CheckOnline? = null

        @Synchronized
        fun getActiveOrNew(): CheckOnline {
            // Reuses the running check so callers share one instance instead of starting parallel
            // ones.
            return active ?: getNew()
        }

        @Synchronized
        fun getActive(): CheckOnline? {
            return active
        }

        @Synchronized
        fun getNew(): CheckOnline {
            active = CheckOnline()
            return active!!
        }

        @Synchronized
        private fun resetActive() {
            active = null
        }
    }

}
