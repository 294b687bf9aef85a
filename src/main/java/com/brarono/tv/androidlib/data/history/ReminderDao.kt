/*
 * Room data access for the Reminder table: read every row, insert while replacing a conflicting
 * row, delete one row, or clear the table.
 */
package com.brarono.tv.androidlib.data.history

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReminderDao {

  @Query("SELECT * FROM Reminder")
  fun getAll(): List<Reminder>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(reminder: Reminder)

  @Query("DELETE FROM Reminder")
  fun deleteAll()

  @Delete
  fun delete(reminder: Reminder)

}
