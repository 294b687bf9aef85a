package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.ReminderUpdate
import com.brarono.tv.androidlib.event.history.ReminderChangedEvent
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import org.greenrobot.eventbus.EventBus

/**
 * A request to add or delete a reminder of a user
 */
class SetReminderRequest : NetworkRequest<Any>() {

    private var mReminder: Reminder? = null
    private var mDelete: Boolean = false

    private val body: ReminderUpdate
        get() {
            val reminder = ReminderUpdate()
            // Falls back to zero minutes without a reminder, but execute() returns before sending
            // when no reminder is set, so in practice the minutes come from the reminder.
            reminder.minutes = if (mReminder == null) 0 else mReminder!!.minutes
            return reminder
        }

    /**
     * The reminder to add to the user's reminder list
     * @param reminder The reminder
     * @return A set reminder request
     */
    fun reminder(reminder: Reminder): SetReminderRequest {
        mReminder = reminder
        return this
    }

    /**
     * Call this to delete a reminder. Default is adding a reminder
     * @return A set reminder request
     */
    fun delete(): SetReminderRequest {
        mDelete = true
        return this
    }

    /**
     * Execute the request. Returns null if no reminder or asset type is set
     * @see setCall
     * @see NetworkManager
     * @see DefaultCallback
     * @see handleResponse
     */
    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // Without a reminder nothing is sent and neither listener is notified; the caller only
        // sees the null return.
        if (mReminder == null) {
            return null
        }

        val id = mReminder!!.id
        // A reminder with no type is also dropped silently, since the service call needs the type
        // value.
        val type = mReminder!!.type?.value ?: return null

        // delete() cannot be undone on this instance, so one request object always either adds or
        // deletes.
        if (!mDelete) {
            call = ServiceSupplier.historyService.addReminder(type = type, id = id, body = body)
            NetworkManager.enqueue(call, object : DefaultCallback<Any>() {

                override fun onSuccess(response: Any?) {
                    // The cache update and event come before the success listener, so listeners
                    // already see the changed reminder list.
                    handleResponse()

                    // A null response body is replaced with a plain object so the listener never
                    // receives null.
                    successListener?.onSuccess(response ?: Any())
                }

                override fun onError(error: ErrorResponse) {
                    failureListener.onErrorResponse(error)
                }

            })
        } else {
            call = ServiceSupplier.historyService.deleteReminder(type = type, id = id)
            NetworkManager.enqueue(call, object : DefaultCallback<Any>() {

                override fun onSuccess(response: Any?) {
                    handleResponse()

                    successListener?.onSuccess(response ?: Any())
                }

                override fun onError(error: ErrorResponse) {
                    failureListener.onErrorResponse(error)
                }

            })
        }

        return this
    }

    /**
     * Handle the response from the server. If a reminder was deleted, remove it from the manager reminder list,
     * otherwise add it. In both cases, a ReminderChangedEvent will be sent
     * @see onSuccess
     * @see ReminderManager
     * @see ReminderChangedEvent
     */
    private fun handleResponse() {
        if (mReminder == null) {
            return
        }

        if (!mDelete) {
            ReminderManager.addItemToCache(mReminder!!)
        } else {
            ReminderManager.deleteCachedReminder(mReminder!!)
        }

        // The event carries true for an add and false for a delete.
        EventBus.getDefault().post(ReminderChangedEvent(!mDelete))
    }

}
