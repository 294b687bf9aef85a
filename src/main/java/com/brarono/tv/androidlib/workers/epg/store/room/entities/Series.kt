package com.brarono.tv.androidlib.workers.epg.store.room.entities

/**
 * Holds no list of seasons.
 */
data class Series(
    var id: String,

    var title: String? = null,

    var adult: Boolean = false
)
