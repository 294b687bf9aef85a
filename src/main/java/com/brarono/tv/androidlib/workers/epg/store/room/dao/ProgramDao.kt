/*
 * Room access to Program rows. Upserts go through the shared DaoUpsertable helper inside one
 * transaction each, and deleteUnused removes every program that no schedule row names.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program

@Dao
internal interface ProgramDao : DaoUpsertable<Program> {

    @Transaction
    override suspend fun upsert(row: Program) {
        DaoUpsertable.upsert(row, this)
    }

    @Transaction
    override suspend fun upsertAll(rows: List<Program>) {
        DaoUpsertable.upsertAll(rows, this)
    }

    /**
     * Deletes the programs no schedule refers to any more.
     */
    @Query("DELETE FROM Program WHERE id NOT IN (SELECT program FROM schedule)")
    suspend fun deleteUnused()

}
