/*
 * Keeps the user's reminders in step between the server, the local reminder table and a single
 * notification listener, which setListener replaces. Each server call is skipped when there is no
 * session id. updateReminders rebuilds the local table from scratch. First it reports every stored
 * reminder as removed and deletes them all. Then it fetches the server list and, for each
 * scheduled show, requests its schedule. It stores the reminder again only if the show starts in
 * the future and is not adult. add and remove change the local table and notify the listener only
 * after the server call succeeds. The in-memory cache inherited from ArrayCache is filled by
 * initCache, and it is touched here only by deleteCachedReminder.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.cache.ArrayCache
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.history.RemindersRequest
import com.brarono.tv.androidlib.core.history.SetReminderRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.history.Reminder

object ReminderManager : ArrayCache<Reminder>() {
    interface ReminderNotificationProtocol {
        fun fetched(reminders: ArrayList<Reminder>)
        fun added(reminder: Reminder)
        fun removed(reminder: Reminder)
    }

    private var listener: ReminderNotificationProtocol? = null

    fun setListener(reminderNotificationProtocol: ReminderNotificationProtocol) {
        listener = reminderNotificationProtocol
    }

    fun allReminders(
        successListener: ResponseListener<ArrayList<Reminder>>,
        failureListener: ErrorListener
    ) {
        if (UserPreferences.sessionId == null) {
            // With no session, the caller gets an empty list right away and no request is made.
            successListener.onSuccess(ArrayList())
            return
        }

        RemindersRequest()
            .onSuccess(successListener)
            .onFailure(failureListener)
            .execute()
    }

    fun updateReminders() {
        //Don't execute if there is no user session
        if (UserPreferences.sessionId == null) {
            return
        }

        RemindersRequest().onSuccess { reminders: ArrayList<Reminder>? ->
            val allReminders = DatabaseManager.database.reminderDao().getAll()

            // The listener hears about each old reminder before the table is wiped, so it can drop
            // whatever it holds for them.
            for (reminder in allReminders) {
                listener?.removed(reminder)
            }
            DatabaseManager.database.reminderDao().deleteAll()

            if (reminders == null) {
                // A null server list leaves the local table empty.
                return@onSuccess
            }

            // Only scheduled shows with a non-empty id are kept. Each one triggers its own
            // schedule request, so the inserts arrive independently and in no fixed order.
            for (reminder in reminders.filter { it.type == AssetType.SCHEDULE && it.id.isNotEmpty() }) {
                ShowScheduleRequest().id(reminder.id).onSuccess { show ->
                    var showStartTime: Long = 0

                    show?.schedule?.published?.start?.let { start ->
                        showStartTime = start.time
                    }

                    // A show with no published start leaves showStartTime at 0, which fails the
                    // future test, so the reminder is dropped.
                    if (showStartTime > DateUtil.currentTimeMillis() && show != null && show.program != null && show.program?.adult == false) {
                        // The stored time is when the alert fires. For example, a start of
                        // 1,000,000,000 ms with 15 minutes gives 1,000,000,000 − 900,000 =
                        // 999,100,000.
                        reminder.time = getTimeMinusOffset(showStartTime, reminder.minutes)
                        reminder.content = show.program?.title
                        DatabaseManager.database.reminderDao().insert(reminder)
                        listener?.added(reminder)
                    }
                }.execute()

            }
        }.execute()
    }

    fun add(reminder: Reminder) {
        if (UserPreferences.sessionId == null) {
            return
        }
        // The passed reminder is changed before the request is sent. It holds the offset time
        // whether or not the request succeeds, and each further call subtracts the offset again.
        reminder.time = getTimeMinusOffset(reminder.time, reminder.minutes)
        SetReminderRequest()
            .reminder(reminder)
            .onSuccess {
                DatabaseManager.database.reminderDao().insert(reminder)
                listener?.added(reminder)
            }
            .execute()
    }

    fun remove(reminder: Reminder) {
        if (UserPreferences.sessionId == null) {
            return
        }
        SetReminderRequest()
            .reminder(reminder)
            .delete()
            .onSuccess {
                DatabaseManager.database.reminderDao().delete(reminder)
                listener?.removed(reminder)
            }.execute()
    }

    fun reminderHasExpired(reminder: Reminder): Boolean {
        // The test uses the stored time with the offset already taken off, so a reminder expires
        // when its alert time passes, not when the show starts.
        return reminder.time < DateUtil.currentTimeMillis()
    }

    override val cacheTimeoutType: CacheTimeout.CacheType
        get() = CacheTimeout.CacheType.REMINDER

    /////////////////////In memory cache
    /**
     * Deletes a reminder from the in-memory cache.
     */
    fun deleteCachedReminder(reminder: Reminder) {
        // Every cached entry that isSame matches is removed, not just the first.
        getCache().removeAll { it.isSame(reminder) }
    }

    private fun getTimeMinusOffset(timestamp: Long, offsetInMinutes: Int): Long {
        // The minutes are turned into milliseconds at 60,000 per minute; for example, 15 gives
        // 900,000.
        return timestamp - offsetInMinutes * 60000
    }

    init {
        // Runs once, on first access to the object, so the cache exists before any member uses it.
        initCache()
    }
}
