/*
 * Room entity for a season keyed by id; season defaults to 0 and series is an optional String.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Season(
    @PrimaryKey
    var id: String,

    var title: String? = null,

    var adult: Boolean = false,

    var season: Int = 0,

    var series: String? = null
) {
    /**
     * These match the id and series column names.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_SERIES_ID = "series"
    }
}
