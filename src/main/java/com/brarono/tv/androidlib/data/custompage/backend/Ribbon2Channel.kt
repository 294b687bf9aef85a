package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

/**
 * Channel of a ribbon asset with its schedules.
 */
@JsonClass(generateAdapter = true)
class Ribbon2Channel {
    var id: String? = null
    var schedules: List<Ribbon2Schedule>? = null
}
