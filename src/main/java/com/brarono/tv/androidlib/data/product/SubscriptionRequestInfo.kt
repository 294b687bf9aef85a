/*
 * Tracks a subscription request's status and when that status was last set, reporting staleness
 * after a fixed window.
 */
package com.brarono.tv.androidlib.data.product

import com.brarono.tv.androidlib.core.util.DateUtil

class SubscriptionRequestInfo(status: Status) {
    enum class Status {
        IN_PROGRESS,
        SUCCESS,
        WRONG_PIN,
        SUBSCRIPTION_ALREADY_PENDING,
        ERROR
    }

    var status: Status = status
        set(value) {
            field = value
            mTimeStamp = DateUtil.currentTimeMillis()
        }

    private var mTimeStamp: Long = DateUtil.currentTimeMillis()

    /**
     * True once more than 10000 ms have passed since creation or the last status set, e.g. stamped
     * at 5000, true at 15001.
     */
    val isOutDated: Boolean get() {
        return DateUtil.currentTimeMillis() - mTimeStamp > OUTDATED_MILLIS
    }

    companion object {
        private const val OUTDATED_MILLIS = 10000
    }
}
