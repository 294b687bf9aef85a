package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Model for a log event. The values have defaults set beforehand.
 *
 * @property id Unique identifier of the log entry
 * @property category The log category of this event
 * @property timestamp The timestamp of the moment of the event
 * @property loginContext Information about the current login
 * @property pageContext Information about the current page
 * @property properties A list of properties that have a relation to this event
 */
@JsonClass(generateAdapter = true)
data class LogEventEntry constructor(
    var id: String = UUID.randomUUID().toString(),
    var category: LogCategory? = null,
    var timestamp: String? = null,
    var loginContext: LogLoginContext = LogLoginContext(),
    var pageContext: LogPageContext? = null,
    var properties: MutableList<LogProperty> = ArrayList()

)
