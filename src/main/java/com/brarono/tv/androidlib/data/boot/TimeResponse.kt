/*
 * Holds one optional Date, time, which defaults to null.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class TimeResponse (
    val time: Date? = null
)
