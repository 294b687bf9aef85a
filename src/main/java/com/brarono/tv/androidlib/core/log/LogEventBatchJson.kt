package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.log.LogEventJson

/**
 * A batch of stored log events to send (or to store) together, with the user they were logged
 * for. Built fluently: `LogEventBatchJson().events(list).user(name)`.
 */
class LogEventBatchJson {

    var events: List<LogEventJson> = emptyList()
        private set

    var user: String? = null
        private set

    fun events(events: List<LogEventJson>): LogEventBatchJson {
        this.events = events
        return this
    }

    fun user(user: String?): LogEventBatchJson {
        this.user = user
        return this
    }

    fun isEmpty(): Boolean = events.isEmpty()
}
