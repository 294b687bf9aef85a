/*
 * Room access to Season rows. Upserts use the shared DaoUpsertable helper in a transaction, and
 * deleteUnused drops seasons that no program points at.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season

@Dao
internal interface SeasonDao : DaoUpsertable<Season> {

    @Transaction
    override suspend fun upsert(row: Season) {
        DaoUpsertable.upsert(row, this)
    }

    @Transaction
    override suspend fun upsertAll(rows: List<Season>) {
        DaoUpsertable.upsertAll(rows, this)
    }

    /**
     * Deletes the seasons no program refers to any more.
     */
    @Query("DELETE FROM Season WHERE id NOT IN (SELECT season FROM Program WHERE season IS NOT NULL)")
    suspend fun deleteUnused()

}
