/*
 * Room entity for a series keyed by id, with an optional title and adult false by default.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Series(
    @PrimaryKey
    var id: String,

    var title: String? = null,

    var adult: Boolean = false
) {
    companion object {
        const val COLUMN_ID = "id"
    }
}
