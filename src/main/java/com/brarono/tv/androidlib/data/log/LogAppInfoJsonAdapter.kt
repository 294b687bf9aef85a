/*
 * Moshi adapter converting LogAppInfo to and from a JSON object with build, name and version
 * string fields. Reading collects each field, then builds a LogAppInfo, whose constructor already
 * fills values from the package manager, and overwrites only the fields present in the JSON.
 * Writing always emits all three fields in a fixed order.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A JsonAdapter for [LogAppInfo] with Moshi.
 */
class LogAppInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LogAppInfo>() {
    /**
     * The option order sets the indexes selectName returns: 0 build, 1 name, 2 version.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("build", "name", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "build"
    )

    /**
     * If a field name repeats, the last value read wins.
     */
    override fun fromJson(reader: JsonReader): LogAppInfo {
        reader.beginObject()
        var build: String? = null
        var name_: String? = null
        var version_: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any known field throws rather than keeping the
                // default.
                0 -> build =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "build", "build", reader
                    )
                1 -> name_ =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader
                    )
                2 -> version_ =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version", "version", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field absent from the JSON keeps the device-derived value; for example, {"build":"7"}
        // yields build "7" with the installed app's name and version.
        return LogAppInfo().apply {
            this.build = build ?: this.build
            this.name = name_ ?: this.name
            this.version = version_ ?: this.version
        }
    }

    override fun toJson(writer: JsonWriter, value_: LogAppInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("build")
        stringAdapter.toJson(writer, value_.build)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("LogAppInfo").append(')')
            .toString()
    }
}
