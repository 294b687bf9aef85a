package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

/**
 * The upsert here is an insert that ignores conflicts, followed by an update of only the rows
 * whose insert returned -1.
 */
interface DaoUpsertable<T> {

    @Transaction
    suspend fun upsert(row: T)

    // No wildcard in the Java view (List<? extends T>), so the List<Row> overrides in the DAOs
    // override this method for Room too.
    @Transaction
    suspend fun upsertAll(rows: List<@JvmSuppressWildcards T>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(row: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(rows: List<T>): List<Long>

    @Update
    suspend fun update(row: T)

    @Update
    suspend fun updateAll(rows: List<T>)

    companion object {

        /**
         * Performs an upsert operation on any row of type [T],
         * given an implementation of [DaoUpsertable]
         */
        suspend fun <T> upsert(row: T, dao: DaoUpsertable<T>) {
            val id = dao.insert(row)
            if (id != -1L) return

            // @Update finds the row by its primary key, so row must carry the key of the existing
            // record.
            dao.update(row)
        }

        /**
         * Performs an upsert operation on a list of rows of type [T],
         * given an implementation of [DaoUpsertable]
         */
        suspend fun <T> upsertAll(rows: List<T>, dao: DaoUpsertable<T>) {
            // The ids line up with rows by index, and mapNotNull drops any index outside rows.
            // updateAll is still called when nothing conflicted.
            dao.insertAll(rows)
                .withIndex()
                .filter { it.value == -1L }
                .map { it.index }
                .mapNotNull {
                    rows.getOrNull(it)
                }
                .let {
                    dao.updateAll(it)
                }
        }

    }

}
