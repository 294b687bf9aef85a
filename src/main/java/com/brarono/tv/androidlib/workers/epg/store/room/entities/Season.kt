package com.brarono.tv.androidlib.workers.epg.store.room.entities

/**
 * series is a nullable String, so a season can exist without a series.
 */
data class Season(
    var id: String,

    var title: String? = null,

    var adult: Boolean = false,

    var season: Int = 0,

    var series: String? = null
)
