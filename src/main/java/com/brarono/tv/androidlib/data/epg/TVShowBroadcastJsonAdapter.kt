/*
 * Converts TVShowBroadcast to and from a JSON object covering its stored properties plus startTime
 * and endTime. Delegate adapters are fetched once from moshi, with the String, Date and
 * PublishedTime ones shared across keys. fromJson gathers each key into a local with a presence
 * flag, then assigns the present ones onto a fresh instance in key order. toJson writes all nine
 * keys in that same order.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class TVShowBroadcastJsonAdapter(moshi: Moshi): JsonAdapter<TVShowBroadcast>() {
    /**
     * Alphabetical order sets the indices 0 to 8 that the when in fromJson uses, so
     * accessibilityOptions is 0 and startTime is 8; both must change together.
     */
    private val options = JsonReader.Options.of(
        "accessibilityOptions",
        "actual",
        "blackouts",
        "channel",
        "endTime",
        "id",
        "program",
        "published",
        "startTime",
    )

    /**
     * The only delegate typed non-null, since accessibilityOptions is a non-null list with an
     * empty-list default.
     */
    private val listOfAccessibilityOptionAdapter = moshi.adapter<List<AccessibilityOption>>(
        Types.newParameterizedType(List::class.java, AccessibilityOption::class.java),
        emptySet(),
        "accessibilityOptions",
    )

    /**
     * Shared by actual and published.
     */
    private val nullablePublishedTimeAdapter = moshi.adapter<TVShowBroadcast.PublishedTime?>(
        TVShowBroadcast.PublishedTime::class.java,
        emptySet(),
        "actual",
    )

    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "blackouts",
    )

    /**
     * One String delegate serves channel, id and program.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "channel",
    )

    /**
     * Used for both startTime and endTime; the date format follows whatever Date adapter moshi
     * resolves.
     */
    private val nullableDateAdapter = moshi.adapter<Date?>(
        Date::class.java,
        emptySet(),
        "endTime",
    )

    override fun fromJson(reader: JsonReader): TVShowBroadcast {
        var accessibilityOptions = null as List<AccessibilityOption>?
        var actual = null as TVShowBroadcast.PublishedTime?
        var blackouts = null as List<String>?
        var channel = null as String?
        var endTime = null as Date?
        var id = null as String?
        var program = null as String?
        var published = null as TVShowBroadcast.PublishedTime?
        var startTime = null as Date?
        var accessibilityOptionsSet = false
        var actualSet = false
        var blackoutsSet = false
        var channelSet = false
        var endTimeSet = false
        var idSet = false
        var programSet = false
        var publishedSet = false
        var startTimeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key appearing more than once is read again, and the later value replaces the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null here throws a data exception naming the field, while
                    // every other key accepts null.
                    accessibilityOptions = listOfAccessibilityOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessibilityOptions", "accessibilityOptions", reader)
                    accessibilityOptionsSet = true
                }

                1 -> {
                    actual = nullablePublishedTimeAdapter.fromJson(reader)
                    actualSet = true
                }

                2 -> {
                    blackouts = nullableListOfStringAdapter.fromJson(reader)
                    blackoutsSet = true
                }

                3 -> {
                    channel = nullableStringAdapter.fromJson(reader)
                    channelSet = true
                }

                4 -> {
                    endTime = nullableDateAdapter.fromJson(reader)
                    endTimeSet = true
                }

                5 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }

                6 -> {
                    program = nullableStringAdapter.fromJson(reader)
                    programSet = true
                }

                7 -> {
                    published = nullablePublishedTimeAdapter.fromJson(reader)
                    publishedSet = true
                }

                8 -> {
                    startTime = nullableDateAdapter.fromJson(reader)
                    startTimeSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assignments run in key order, so startTime, applied last, writes into the published
        // object set just before it: a published start of 10:00 plus a startTime of 10:05 leaves
        // published.start at 10:05. If published is still null, the startTime value is dropped.
        return TVShowBroadcast().apply {
            if (accessibilityOptionsSet) {
                // The !! cannot fail, because the read above throws instead of storing null.
                this.accessibilityOptions = accessibilityOptions!!
            }
            if (actualSet) {
                this.actual = actual
            }
            if (blackoutsSet) {
                this.blackouts = blackouts
            }
            if (channelSet) {
                this.channel = channel
            }
            if (endTimeSet) {
                this.endTime = endTime
            }
            if (idSet) {
                this.id = id
            }
            if (programSet) {
                this.program = program
            }
            if (publishedSet) {
                this.published = published
            }
            if (startTimeSet) {
                this.startTime = startTime
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: TVShowBroadcast?) {
        // A null broadcast is rejected; callers wanting JSON null need the nullSafe wrapper the
        // message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessibilityOptions")
        listOfAccessibilityOptionAdapter.toJson(writer, value_.accessibilityOptions)
        writer.name("actual")
        nullablePublishedTimeAdapter.toJson(writer, value_.actual)
        writer.name("blackouts")
        nullableListOfStringAdapter.toJson(writer, value_.blackouts)
        writer.name("channel")
        nullableStringAdapter.toJson(writer, value_.channel)
        // endTime and startTime are read from published, so they repeat published.end and
        // published.start and are null when published is null.
        writer.name("endTime")
        nullableDateAdapter.toJson(writer, value_.endTime)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("program")
        nullableStringAdapter.toJson(writer, value_.program)
        writer.name("published")
        nullablePublishedTimeAdapter.toJson(writer, value_.published)
        writer.name("startTime")
        nullableDateAdapter.toJson(writer, value_.startTime)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder for this fixed label.
     */
    override fun toString() = buildString(37) {
        append("GeneratedJsonAdapter(").append("TVShowBroadcast").append(')')
    }
}
