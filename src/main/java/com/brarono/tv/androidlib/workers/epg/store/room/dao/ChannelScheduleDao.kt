/*
 * Room data access for channel schedule rows, which are matched by channelId, from and until as
 * well as by id. Both upsert methods first try an ignoring insert. For each row that insert
 * skipped, they look up the stored row by those three values and pass its id to set on the
 * caller's object. The same objects are then returned, now carrying the stored ids.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule

@Dao
internal interface ChannelScheduleDao {

    /**
     * Returns the new row id, or -1 when a conflict caused the insert to be ignored; upsert relies
     * on that -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(channelSchedule: ChannelSchedule): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(channelSchedule: List<ChannelSchedule>): List<Long>

    /**
     * Upsert, insert only if not already present, otherwise take over the id of the existing row
     * found by its unique fields instead of id
     */
    @Transaction
    suspend fun upsert(channelSchedule: ChannelSchedule): ChannelSchedule {
        val id = insert(channelSchedule)
        if (id != -1L) {
            return channelSchedule
        }

        get(channelSchedule.channelId, channelSchedule.from, channelSchedule.until)
            ?.let { channelSchedule.set(it.id) }

        return channelSchedule
    }

    /**
     * Upsert, insert only if not already present, otherwise take over the id of the existing row
     * found by its unique fields instead of id
     */
    @Transaction
    suspend fun upsertAll(channelSchedules: List<ChannelSchedule>): List<ChannelSchedule> {
        // Each returned id lines up with the list entry at the same index, so ids [5, -1, 7] send
        // only entry 1 to the lookup below.
        insertAll(channelSchedules)
            .withIndex()
            .filter { it.value == -1L }
            .map { it.index }
            .ifEmpty {
                // This is a non-local return: when no insert was ignored, the whole method ends
                // here with no lookups.
                return channelSchedules
            }
            .forEach { index ->

                channelSchedules.getOrNull(index)?.let { channelSchedule ->

                    get(channelSchedule.channelId, channelSchedule.from, channelSchedule.until)
                        ?.let { channelSchedule.set(it.id) }

                }
            }

        return channelSchedules
    }

    @Update
    suspend fun update(channelSchedule: ChannelSchedule)

    @Update
    suspend fun updateAll(channelSchedule: List<ChannelSchedule>)

    @Delete
    suspend fun delete(channelSchedule: ChannelSchedule)

    /**
     * The comparison is strict: with until 1000, a row ending at 999 is removed while one ending
     * at 1000 stays.
     */
    @Query("DELETE from channelSchedule WHERE until < :until")
    suspend fun deleteOlderThan(until: Long)

    @Query("DELETE from channelSchedule")
    suspend fun deleteAll()

    /**
     * `from` is quoted because it is an SQL keyword. The result is null when no row has all three
     * values.
     */
    @Query(
        "SELECT * from channelSchedule WHERE " +
                "channelId = :channelId AND " +
                "`from` = :from AND " +
                "until = :until"
    )
    suspend fun get(channelId: String, from: Long, until: Long): ChannelSchedule?

    @Query("SELECT * from channelSchedule")
    suspend fun getAll(): List<ChannelSchedule>

}
