/*
 * Event carrying a flag telling whether a reminder is set.
 */
package com.brarono.tv.androidlib.event.history

data class ReminderChangedEvent(val reminderSet: Boolean)
