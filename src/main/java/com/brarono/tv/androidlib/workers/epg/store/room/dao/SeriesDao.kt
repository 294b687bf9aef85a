/*
 * Room access to Series rows. Upserts go through DaoUpsertable in a transaction, and deleteUnused
 * removes each series that no season references.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

@Dao
internal interface SeriesDao : DaoUpsertable<Series> {

    @Transaction
    override suspend fun upsert(row: Series) {
        DaoUpsertable.upsert(row, this)
    }

    @Transaction
    override suspend fun upsertAll(rows: List<Series>) {
        DaoUpsertable.upsertAll(rows, this)
    }

    /**
     * Deletes the series no season refers to any more.
     */
    @Query("DELETE FROM Series WHERE id NOT IN (SELECT series FROM Season WHERE series IS NOT NULL)")
    suspend fun deleteUnused()

}
