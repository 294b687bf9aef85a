/*
 * Requests one channel's schedule for one whole local day, narrowing the time-range request it
 * extends.
 */
package com.brarono.tv.androidlib.business.epg

import java.util.Calendar

class ScheduleRequest : ScheduleTimeRequest() {

    private var mDate = 0L

    fun date(date: Long): ScheduleRequest {
        mDate = date
        setFromUntil()
        return this
    }

    // Limits the request to the whole day that contains mDate
    private fun setFromUntil(): ScheduleRequest {
        val cal = Calendar.getInstance()
        cal.timeInMillis = mDate
        cal[Calendar.MILLISECOND] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.HOUR_OF_DAY] = 0
        from(cal.time.time)
        // Adding a calendar day rather than 24 hours keeps until at the next local midnight, so
        // 15:30 gives 00:00 to 00:00 the next day.
        cal.add(Calendar.DAY_OF_MONTH, 1)
        until(cal.time.time)
        return this
    }

    override fun get() {
        if (mChannel == null) {
            return
        }

        // Unset bounds default to the day holding mDate, which is the epoch day if date() was
        // never called.
        if (mFrom == null || mUntil == null) {
            setFromUntil()
        }

        super.get()
    }
}
