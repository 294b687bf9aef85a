package com.brarono.tv.androidlib.data.custompage.common

import com.brarono.tv.androidlib.core.util.DateUtil
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

/**
 * Start and end of a schedule. Both are required in JSON.
 */
@JsonClass(generateAdapter = true)
data class ScheduleTime(
    val start: Date,
    val end: Date
) : Serializable {

    /**
     * True while the current time lies between start (inclusive) and end (exclusive).
     */
    val isLive: Boolean
        get() = DateUtil.currentTimeMillis().let { now -> start.time <= now && now < end.time }
}
