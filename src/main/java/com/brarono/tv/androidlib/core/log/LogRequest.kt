/*
 * Sends one upload of log events, built either from event rows handed in through events or from a
 * stored failed batch handed in through failedEvents. Callers set one or both with the fluent
 * setters and then call execute, which builds the body with getBody and enqueues it. On success
 * the sent rows and batch are deleted through LogManager. On an error with events present, a
 * network or 5xx failure first stores the events plus an extra logging-error event as a new failed
 * batch, and then the originals are deleted either way.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogData
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.LogEventBatch
import com.brarono.tv.androidlib.data.log.LogEventEntry
import com.brarono.tv.androidlib.data.log.LogEventJson
import com.brarono.tv.androidlib.services.util.MoshiProvider
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.androidlib.util.extensions.addNotNull
import com.brarono.tv.util.log.Log
import retrofit2.Call

class LogRequest : NetworkRequest<Any>() {

    private val TAG = "LogRequest"

    /**
     * When set, getBody sends this batch's stored JSON unchanged and ignores mEvents entirely.
     */
    private var failedBatch: LogEventBatch? = null
    private var mEvents: List<LogEventJson>? = null

    fun events(events: List<LogEventJson>): LogRequest {
        mEvents = events
        return this
    }

    fun failedEvents(batch: LogEventBatch): LogRequest {
        failedBatch = batch
        return this
    }

    fun getBody(addFailedEvent: Boolean, error: ErrorResponse?): LogData? {
        return try {
            // Returns early with the parsed batch. Malformed batch JSON falls into the catch below
            // and yields a null body.
            failedBatch?.let { batch ->
                return MoshiProvider.provideAdapter(LogData::class.java).fromJson(batch.json)
            }

            LogData().apply {
                events = getEvents(addFailedEvent, error)
            }
        } catch (e: Exception) {
            Log.d(TAG, e.message)
            null
        }
    }

    /**
     * An event whose JSON is null, fails to parse or parses to null is skipped without stopping
     * the loop, so three events with one malformed give two entries.
     */
    private fun getEvents(addFailedEvent: Boolean, error: ErrorResponse?): ArrayList<LogEventEntry> {
        val events = arrayListOf<LogEventEntry>()
        val eventAdapter = MoshiProvider.provideAdapter(LogEventEntry::class.java)
        mEvents?.let {
            for (event in it) {
                try {
                    event.json?.let { json ->
                        events.addNotNull(eventAdapter.fromJson(json))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Appended after the parsed events, tagged with the last tracked page. It falls back to an
        // empty ErrorResponse when no error is given.
        if (addFailedEvent) {
            events.add(LogEvent()
                    .type(CategoryType.LOG)
                    .subType(CategorySubType.LOG_LOGGING_ERROR)
                    .pageUrl(LogManager.lastTrackedPage.url)
                    .pageTitle(LogManager.lastTrackedPage.title)
                    .error(error ?: ErrorResponse())
                    .toLogEventEntry())
        }

        return events
    }

    /**
     * Clears both sources so the same events are not uploaded again by a later request.
     */
    private fun removeEventsFromDatabase() {
        mEvents?.let {
            for (e in it) {
                LogManager.deleteEvent(e)
            }
        }

        failedBatch?.let {
            LogManager.deleteBatch(it)
        }
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()
        // The first attempt never includes the logging-error event, and a null body from a parse
        // failure is still sent.
        call = ServiceSupplier.logService.logRequest(this.getBody(false, null))
        NetworkManager.enqueue(call as? Call<Any>, object : DefaultCallback<Any>() {

            override fun onSuccess(response: Any?) {
                removeEventsFromDatabase()
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                // With no events, for example when only a failed batch was sent, nothing is stored
                // or deleted, so that batch stays for a later attempt.
                if (!mEvents.isNullOrEmpty()) {
                    Log.d(TAG, "Logging failed ${error.httpStatusCode}")

                    // Any other error, such as a 4xx, drops the events without storing them.
                    if (error.isNetworkError || error.is5xxError) {
                        // we only want to store failed batches when we have a server or network error
                        val batchString = MoshiProvider.provideAdapter(LogData::class.java).toJson(getBody(true, error))
                        LogManager.storeFailedBatch(batchString)
                    }

                    removeEventsFromDatabase()
                }
                failureListener.onErrorResponse(error)
            }

            override fun errorOnCancel(): Boolean {
                return true
            }
        })
        return this
    }
}
