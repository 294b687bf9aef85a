/*
 * Converts a Subscription to and from a JSON object with thirteen keys, handing each value to a
 * Moshi adapter for its nullable type. fromJson matches keys against options by index, keeps each
 * value in a local plus a "set" flag, skips unknown keys, and copies the flagged values into a
 * fresh Subscription once the object ends. toJson writes every key in a fixed alphabetical order,
 * so a reduced body from getJsonBody still carries all thirteen names with null values, subject to
 * the writer's null handling.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SubscriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Subscription>() {
    /**
     * The position of each name here is the number selectName returns, so the when branches in
     * fromJson depend on this order: index 0 is beginBuffer, 8 is identifier and 12 is version.
     * Inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("beginBuffer", "channel", "deleteProtected", "device",
        "endBuffer", "excludedPrograms", "excludedSchedules", "excludedSeasons", "identifier",
            "program", "season", "series", "version")

    /**
     * There is one adapter per value type, shared by every field of that type; the trailing string
     * names the property for Moshi's lookup and is not a JSON key.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "beginBuffer")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "channel")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleteProtected")

    /**
     * A parameterized type is needed because List<String> loses its element type at runtime; this
     * adapter also serves excludedSchedules and excludedSeasons.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi
        .adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "excludedPrograms"
        )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "version")

    /**
     * The capacity 34 is the exact length of the result: 21 characters for the prefix, 12 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("Subscription").append(')') }

    @Suppress("RemoveExplicitTypeArguments")
    override fun fromJson(reader: JsonReader): Subscription {
        var beginBuffer: Int? = null
        var channel: String? = null
        var deleteProtected: Boolean? = null
        var device: String? = null
        var endBuffer: Int? = null
        var excludedPrograms: List<String>? = null
        var excludedSchedules: List<String>? = null
        var excludedSeasons: List<String>? = null
        var identifier: String? = null
        var program: String? = null
        var season: String? = null
        var series: String? = null
        var version: Long? = null
        // Each flag records that a key was present, even with a JSON null, apart from its value; a
        // missing key and an explicit null both end up null, because a new Subscription starts
        // with null fields.
        var beginBufferSet = false
        var channelSet = false
        var deleteProtectedSet = false
        var deviceSet = false
        var endBufferSet = false
        var excludedProgramsSet = false
        var excludedSchedulesSet = false
        var excludedSeasonsSet = false
        var identifierSet = false
        var programSet = false
        var seasonSet = false
        var seriesSet = false
        var versionSet = false
        // Moshi throws here if the next token is not the start of an object, so the reader must
        // already be positioned on it.
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    beginBuffer = nullableIntAdapter.fromJson(reader)
                    beginBufferSet = true
                }
                1 -> {
                    channel = nullableStringAdapter.fromJson(reader)
                    channelSet = true
                }
                2 -> {
                    deleteProtected = nullableBooleanAdapter.fromJson(reader)
                    deleteProtectedSet = true
                }
                3 -> {
                    device = nullableStringAdapter.fromJson(reader)
                    deviceSet = true
                }
                4 -> {
                    endBuffer = nullableIntAdapter.fromJson(reader)
                    endBufferSet = true
                }
                5 -> {
                    excludedPrograms = nullableListOfStringAdapter.fromJson(reader)
                    excludedProgramsSet = true
                }
                6 -> {
                    excludedSchedules = nullableListOfStringAdapter.fromJson(reader)
                    excludedSchedulesSet = true
                }
                7 -> {
                    excludedSeasons = nullableListOfStringAdapter.fromJson(reader)
                    excludedSeasonsSet = true
                }
                8 -> {
                    identifier = nullableStringAdapter.fromJson(reader)
                    identifierSet = true
                }
                9 -> {
                    program = nullableStringAdapter.fromJson(reader)
                    programSet = true
                }
                10 -> {
                    season = nullableStringAdapter.fromJson(reader)
                    seasonSet = true
                }
                11 -> {
                    series = nullableStringAdapter.fromJson(reader)
                    seriesSet = true
                }
                12 -> {
                    version = nullableLongAdapter.fromJson(reader)
                    versionSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops only the unrecognised key, so skipValue is still needed to
                    // consume its value, which may be a whole nested object or array, before the
                    // next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object holding channel "c1" and an unknown key extra sets channelSet, skips
        // extra, and yields a Subscription whose channel is c1 and whose other twelve fields stay
        // null.
        return Subscription().apply {
            this.beginBuffer = if (beginBufferSet) beginBuffer else this.beginBuffer
            this.channel = if (channelSet) channel else this.channel
            this.deleteProtected = if (deleteProtectedSet) deleteProtected else this.deleteProtected
            this.device = if (deviceSet) device else this.device
            this.endBuffer = if (endBufferSet) endBuffer else this.endBuffer
            this.excludedPrograms = if (excludedProgramsSet) excludedPrograms else this.excludedPrograms
            this.excludedSchedules = if (excludedSchedulesSet) excludedSchedules else this.excludedSchedules
            this.excludedSeasons = if (excludedSeasonsSet) excludedSeasons else this.excludedSeasons
            this.identifier = if (identifierSet) identifier else this.identifier
            this.program = if (programSet) program else this.program
            this.season = if (seasonSet) season else this.season
            this.series = if (seriesSet) series else this.series
            this.version = if (versionSet) version else this.version
        }
    }

    /**
     * A null subscription is refused before beginObject, so nothing has been written when the
     * exception is thrown.
     */
    override fun toJson(writer: JsonWriter, value: Subscription?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("beginBuffer")
        nullableIntAdapter.toJson(writer, value.beginBuffer)
        writer.name("channel")
        nullableStringAdapter.toJson(writer, value.channel)
        writer.name("deleteProtected")
        nullableBooleanAdapter.toJson(writer, value.deleteProtected)
        writer.name("device")
        nullableStringAdapter.toJson(writer, value.device)
        writer.name("endBuffer")
        nullableIntAdapter.toJson(writer, value.endBuffer)
        writer.name("excludedPrograms")
        nullableListOfStringAdapter.toJson(writer, value.excludedPrograms)
        writer.name("excludedSchedules")
        nullableListOfStringAdapter.toJson(writer, value.excludedSchedules)
        writer.name("excludedSeasons")
        nullableListOfStringAdapter.toJson(writer, value.excludedSeasons)
        writer.name("identifier")
        nullableStringAdapter.toJson(writer, value.identifier)
        writer.name("program")
        nullableStringAdapter.toJson(writer, value.program)
        writer.name("season")
        nullableStringAdapter.toJson(writer, value.season)
        writer.name("series")
        nullableStringAdapter.toJson(writer, value.series)
        writer.name("version")
        nullableLongAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
