/*
 * Room entity for one program, keyed by id, stored in a table named after the class because no
 * tableName is given.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Program(
    @PrimaryKey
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
) {
    /**
     * These strings equal the id and season column names, which follow the property names since
     * none is renamed.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_SEASON_ID = "season"
    }
}
