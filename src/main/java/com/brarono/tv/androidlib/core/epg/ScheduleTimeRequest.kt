/*
 * Builds and sends a request for one channel's TV schedule within a time window, optionally
 * narrowed by tags. Callers chain channel, from, until and tags to fill the fields, then call
 * execute. execute passes the formatted window strings and the tag list to the EPG service, and
 * forwards the decoded response or the error to the request's listeners. ShowComparator orders
 * schedule shows by start time.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import java.util.Calendar
import java.util.Comparator
import java.util.TimeZone

class ScheduleTimeRequest : NetworkRequest<TVScheduleResponse>() {

    private var mChannel: String? = null
    private var mFromString: String? = null
    private var mUntilString: String? = null
    /**
     * The raw millisecond bounds are kept next to the formatted strings, but execute sends only
     * the strings.
     */
    private var mFrom: Long? = null
    private var mUntil: Long? = null

    private var mTags: List<String>? = null


    fun channel(channel: String?): ScheduleTimeRequest {
        mChannel = channel

        return this
    }


    fun from(from: Long): ScheduleTimeRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = from
        // Only this formatted string reaches the service call.
        mFromString = DateUtil.formatYearMonthDayHourMinute.format(from)
        mFrom = from

        return this
    }


    fun until(until: Long): ScheduleTimeRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = until
        mUntilString = DateUtil.formatYearMonthDayHourMinute.format(until)
        mUntil = until

        return this
    }


    fun tags(tags: List<String>?): ScheduleTimeRequest {
        // Empty tags are dropped, so ["news", "", "sport"] becomes ["news", "sport"]; a null list
        // stays null and goes to the service as null.
        mTags = tags?.filter {
            it.isNotEmpty()
        }

        return this
    }


    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // Without a channel nothing is enqueued and execute returns null, so callers can tell that
        // the request was not sent.
        mChannel?.let {
            call = ServiceSupplier.epgService.getScheduleTimeRequest(it, mFromString, mUntilString, mTags)

            NetworkManager.enqueue(call, object : DefaultCallback<TVScheduleResponse>() {

                override fun onSuccess(tvScheduleResponse: TVScheduleResponse?) {
                    successListener?.run {
                        onSuccess(tvScheduleResponse)
                    }
                }

                override fun onError(error: ErrorResponse) {
                    failureListener.onErrorResponse(error)
                }

            })

            return this
        }

        return null
    }


    class ShowComparator : Comparator<ScheduleTVShow> {

        /**
         * Shows with a start time sort before those without. A null start on the left against a
         * set start on the right gives 1, and two null starts compare equal.
         */
        override fun compare(left: ScheduleTVShow, right: ScheduleTVShow): Int {
            left.startTime?.let {
                right.startTime?.let {
                    return left.startTime!!.time.compareTo(right.startTime!!.time)
                }
                return -1
            }

            return if (right.startTime == null) 0 else 1
        }
    }
}
