/*
 * Loads the details of one show with its broadcasts within a time window, and picks a broadcast
 * from such a detail. execute fills a missing bound with a default window from epgPastDays before
 * to epgFutureDays after the current hour. It then sends the call and forwards the response or
 * error to the listeners unchanged. getClosestResultTVShowBroadcast works on a detail already
 * received: it sorts the schedules and asks the detail for its closest broadcast, retrying with
 * the opposite mode.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.TimeZone

class ShowDetailRequest : NetworkRequest<TVShowDetail>() {


    /**
     * May still be null when execute runs; the call is sent with it as it stands.
     */
    private var mId: String? = null

    private var mFromString: String? = null
    private var mUntilString: String? = null


    fun id(id: String?): ShowDetailRequest {
        mId = id

        return this
    }


    fun from(from: Long): ShowDetailRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = from
        mFromString = DateUtil.formatYearMonthDayHourMinute.format(from)

        return this
    }


    fun until(until: Long): ShowDetailRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = until
        mUntilString = DateUtil.formatYearMonthDayHourMinute.format(until)

        return this
    }


    override fun execute(): NetworkRequest<*>? {
        super.execute()

        var dateCalendar: Calendar

        // Default start is the current hour minus epgPastDays days. For example, 09:15 with two
        // past days gives 09:00 two days earlier. A start set earlier through from is kept.
        if (mFromString == null) {
            dateCalendar = Calendar.getInstance()
            dateCalendar.timeInMillis = DateUtil.currentTimeMillis()
            dateCalendar = DateUtil.roundDownToNearestHour(dateCalendar)
            dateCalendar.set(Calendar.DAY_OF_YEAR, dateCalendar.get(Calendar.DAY_OF_YEAR) - GlobalSettingsManager.epgPastDays)
            from(dateCalendar.timeInMillis)
        }

        // Default end is the same rounded hour plus epgFutureDays days.
        if (mUntilString == null) {
            dateCalendar = Calendar.getInstance()
            dateCalendar.timeInMillis = DateUtil.currentTimeMillis()
            dateCalendar = DateUtil.roundDownToNearestHour(dateCalendar)
            dateCalendar.set(Calendar.DAY_OF_YEAR, dateCalendar.get(Calendar.DAY_OF_YEAR) + GlobalSettingsManager.epgFutureDays)
            until(dateCalendar.timeInMillis)
        }

        call = ServiceSupplier.epgService.getShowDetail(mId, mFromString, mUntilString)

        NetworkManager.enqueue(call, object : DefaultCallback<TVShowDetail>() {

            // A null response reaches the listener as null.
            override fun onSuccess(response: TVShowDetail?) {
                successListener?.run {
                    onSuccess(response)
                }
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    fun getClosestResultTVShowBroadCast(tvShowDetail: TVShowDetail,
                                        isReplay: Boolean = false, // Want Live/catch-up -- false, or Replay -- true
                                        channelRights: List<ChannelRight>? = null
    ): TVShowBroadcast? { // Sort schedules and pick the closest broadcast
        var tvShowBroadcast: TVShowBroadcast? = null
        // With null or empty schedules nothing is sorted and null is returned.
        if (tvShowDetail.schedules != null && tvShowDetail.schedules!!.size >= 1) {
            // Sorts the detail's own schedules in place, ascending by end time for replay and by
            // start time otherwise. Starts of 20:00, 18:00 and 19:00 become 18:00, 19:00, 20:00.
            // Every schedule needs published and the compared time, or the !! throws.
            Collections.sort(tvShowDetail.schedules, Comparator { sp1, sp2 ->
                if (isReplay) {
                    if (sp2.published!!.end!!.time == sp1.published!!.end!!.time) {
                        return@Comparator 0
                    } else if (sp2.published!!.end!!.time > sp1.published!!.end!!.time) {
                        return@Comparator -1
                    } else {
                        return@Comparator 1
                    }
                } else {
                    if (sp2.published!!.start!!.time == sp1.published!!.start!!.time) {
                        return@Comparator 0
                    } else if (sp2.published!!.start!!.time > sp1.published!!.start!!.time) {
                        return@Comparator -1
                    } else {
                        return@Comparator 1
                    }
                }
            })

            // A missing channelRights list is passed as empty. If no broadcast is found for the
            // requested flag, the lookup runs again with the flag inverted.
            tvShowBroadcast = tvShowDetail.getClosestBroadcast(isReplay, channelRights ?: emptyList())
            if (tvShowBroadcast == null) {
                tvShowBroadcast = tvShowDetail.getClosestBroadcast(!isReplay, channelRights ?: emptyList())
            }
        }
        return tvShowBroadcast
    }


}
