package com.brarono.tv.androidlib.workers.epg.store.room.entities

/**
 * season here is a nullable String, while Season.season is an Int defaulting to 0.
 */
data class Program(
    var id: String,

    var title: String,

    var synopsis: String? = null,

    var posterImage: String? = null,

    var episode: Int = 0,

    var episodeTitle: String? = null,

    var season: String? = null,

    var genres: List<String> = emptyList(),

    var tags: List<String> = emptyList(),

    var adult: Boolean = false,
)
