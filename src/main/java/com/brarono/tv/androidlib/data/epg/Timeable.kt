package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.util.DateUtil

import java.util.Date

interface Timeable {

    var startTime: Date?

    var endTime: Date?

    /**
     * Checks if the program is being broadcasted at the moment of reading this property.
     */
    val isCurrentlyPlaying: Boolean get() {
        // Both bounds are inclusive. A program whose end equals the current time still counts as
        // playing, although isEndInFuture returns false for it.
        val startTimeLoc = startTime ?: return false
        val endTimeLoc = endTime ?: return false
        val currentTime: Long = DateUtil.currentTimeMillis()
        return endTimeLoc.time >= currentTime && startTimeLoc.time <= currentTime
    }

    /**
     * Checks if the program's end time lies in the future. Returns false if the
     * program end time is unspecified.
     */
    fun isEndInFuture(): Boolean {
        return isEndAfter(DateUtil.currentTimeMillis())
    }

    /**
     * Checks if the program's end time is larger than the argument time. Returns false if the program end
     * time is unspecified.
     *
     * @param time in ms from 00:00:00 01/01/1970
     */
    fun isEndAfter(time: Long): Boolean {
        val endTimeLoc = endTime ?: return false
        // The comparison is strict, so an end time equal to the argument returns false.
        return endTimeLoc.time > time
    }

    /**
     * Checks if the program's start time is larger than the argument time. Returns false if the program
     * start time is unspecified.
     */
    fun isStartAfter(time: Long): Boolean {
        val startTimeLoc = startTime ?: return false
        return startTimeLoc.time > time
    }
}
