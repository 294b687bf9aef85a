/*
 * Asks the EPG service which channels fall under a set of category tags within a time window, and
 * delivers the returned channel strings. from, until and tags configure the query and must be
 * called before execute; any that are left unset are sent as null.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call
import java.util.Calendar
import java.util.TimeZone

class EPGCategoryChannelsRequest : NetworkRequest<List<String>>() {

    private var mFrom: String? = null
    private var mUntil: String? = null
    private var mTags: MutableList<String>? = null

    /**
     * Stores the start of the window as text formatted by DateUtil.formatYearMonthDayHourMinute
     * from the epoch-millisecond value.
     */
    fun from(date: Long): EPGCategoryChannelsRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = date
        mFrom = DateUtil.formatYearMonthDayHourMinute.format(date)
        return this
    }

    /**
     * Uses the same formatting as from, for the end of the window.
     */
    fun until(date: Long): EPGCategoryChannelsRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = date
        mUntil = DateUtil.formatYearMonthDayHourMinute.format(date)
        return this
    }

    /**
     * Keeps the caller's list itself and removes empty strings from it in place, so the caller
     * sees the change. Walking the indices backwards stops removals from shifting entries that are
     * not yet checked; for example, ["a", "", "b"] becomes ["a", "b"].
     */
    fun tags(tags: MutableList<String>): EPGCategoryChannelsRequest {
        mTags = tags
        tags?.let {
            for (i in mTags!!.indices.reversed()) {
                if (it[i].equals(other = "", ignoreCase = true)) {
                    it.removeAt(i)
                }
            }
        }
        return this
    }

    override fun execute(): NetworkRequest<List<String>>? {
        super.execute()

        call = ServiceSupplier.epgService.getEpgCategoriesChannels(mFrom, mUntil, mTags)

        NetworkManager.enqueue(call as? Call<List<String>>, object : DefaultCallback<List<String>>() {
                override fun onSuccess(response: List<String>?) {
                    // A null body is delivered as an empty list.
                    successListener?.onSuccess(response?.toMutableList() ?: ArrayList())
                }

                override fun onError(error: ErrorResponse) {
                    failureListener.onErrorResponse(error)
                }
            })

        return this
    }
}
