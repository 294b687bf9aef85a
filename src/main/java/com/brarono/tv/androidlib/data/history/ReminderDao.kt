package com.brarono.tv.androidlib.data.history

/**
 * Reminder storage. delete takes the Reminder itself rather than an id.
 */
interface ReminderDao {

  fun getAll(): List<Reminder>

  fun insert(reminder: Reminder)

  fun deleteAll()

  fun delete(reminder: Reminder)

}
