/*
 * Converts LogData to and from a JSON object with the keys "app", "device" and "events". The "app"
 * and "device" keys are handled by the LogAppInfo and LogDeviceInfo adapters taken from Moshi. The
 * "events" key uses a List<LogEventEntry> adapter. fromJson starts from a new LogData and only
 * replaces the fields whose keys appear in the input. toJson writes all three keys in alphabetical
 * order.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * GeneratedJsonAdapter for [LogData]
 */
class LogDataJsonAdapter(moshi: Moshi) : JsonAdapter<LogData>() {

    /**
     * The keys are in alphabetical order, so index 0 is "app", 1 is "device" and 2 is "events".
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("app", "device", "events")

    private val logAppInfoAdapter: JsonAdapter<LogAppInfo> =
        moshi.adapter(LogAppInfo::class.java, emptySet(), "app")

    private val logDeviceInfoAdapter: JsonAdapter<LogDeviceInfo> =
        moshi.adapter(LogDeviceInfo::class.java, emptySet(), "device")

    /**
     * The parameterized type asks Moshi for an adapter of List<LogEventEntry>, because a plain
     * List class would lose the element type.
     */
    private val listOfLogEventEntryAdapter: JsonAdapter<List<LogEventEntry>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                LogEventEntry::class.java
            ), emptySet(), "events"
        )

    public override fun toString(): String {
        // 29 is 21 for "GeneratedJsonAdapter(", plus 7 for "LogData", plus 1 for ")".
        val builder = StringBuilder(29)
        builder.append("GeneratedJsonAdapter(").append("LogData").append(')')
        return builder.toString()
    }

    public override fun fromJson(reader: JsonReader): LogData {
        var app: LogAppInfo? = null
        var device: LogDeviceInfo? = null
        var events: List<LogEventEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    app = logAppInfoAdapter.fromJson(reader)
                    if (app == null) {
                        // An explicit JSON null for "app" is an error, while an absent "app" key
                        // is allowed.
                        throw unexpectedNull("app", "app", reader)
                    }
                }
                1 -> {
                    device = logDeviceInfoAdapter.fromJson(reader)
                    if (device == null) {
                        throw unexpectedNull("device", "device", reader)
                    }
                }
                2 -> {
                    events = listOfLogEventEntryAdapter.fromJson(reader)
                    if (events == null) {
                        throw unexpectedNull("events", "events", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent keeps the constructor's default. For example, {"events":[]} keeps
        // the new LogDeviceInfo() and LogAppInfo() built by LogData(). The constructor is declared
        // to throw PackageManager.NameNotFoundException, so fromJson may throw it too.
        return LogData().also {
            it.app = app ?: it.app
            it.device = device ?: it.device
            it.events = events ?: it.events
        }
    }

    override fun toJson(writer: JsonWriter, value: LogData?) {
        // Writing a null LogData fails here unless the adapter is wrapped in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app")
        logAppInfoAdapter.toJson(writer, value.app)
        writer.name("device")
        logDeviceInfoAdapter.toJson(writer, value.device)
        writer.name("events")
        listOfLogEventEntryAdapter.toJson(writer, value.events)
        writer.endObject()
    }
}
