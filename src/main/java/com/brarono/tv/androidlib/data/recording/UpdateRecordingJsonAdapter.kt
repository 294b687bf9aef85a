/*
 * Converts UpdateRecording to and from JSON objects with Moshi. fromJson reads keys in any order
 * and matches each one against a fixed option table. It keeps each value, plus a flag recording
 * whether the key appeared, in local variables, then builds a fresh UpdateRecording and overlays
 * only the keys that were read. toJson writes the same 26 names in the same alphabetical order.
 * Nested values go through typed adapters that the constructor builds once from the supplied Moshi
 * instance.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UpdateRecordingJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateRecording>() {
    /**
     * The position of each name is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order. Inserting a name in the middle shifts every later
     * index: adding a key before "channel" would make index 2 refer to the new key and misassign
     * every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adult", "beginBuffer", "channel",
            "conflicts", "deleteProtected", "device", "effectiveEnd", "effectiveStart", "endBuffer",
            "expiration", "identifier", "infernoFailureReason", "infernoIdentifier", "infernoState",
            "plannedEnd", "plannedStart", "program", "programOrdinal", "programSubscription",
            "schedule", "season", "seasonOrdinal", "seasonSubscription", "series",
            "seriesSubscription", "version")

    /**
     * Adapter for the primitive boolean type, used only for adult. If it yields null, fromJson
     * turns that into Util.unexpectedNull's exception.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "adult")

    /**
     * One Int adapter serves all four non-null Int fields: beginBuffer, endBuffer, programOrdinal
     * and seasonOrdinal. The name argument is only the first of them alphabetically.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "beginBuffer")

    /**
     * Shared by every String? property. "channel" is just the first of those alphabetically.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "channel")

    /**
     * Built from a parameterized List<String> type so Moshi resolves the element type as well as
     * the list. It serves conflicts only.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "conflicts")

    /**
     * Uses the boxed Boolean type, unlike booleanAdapter, so deleteProtected can round-trip a JSON
     * null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "deleteProtected")

    /**
     * Moshi resolves this through whatever adapter it has for InfernoState, so the JSON form of
     * infernoState depends on that type.
     */
    private val nullableInfernoStateAdapter: JsonAdapter<InfernoState?> =
            moshi.adapter(InfernoState::class.java, emptySet(), "infernoState")

    /**
     * Uses the boxed Long type so version can read and write JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "version")

    /**
     * The capacity of 37 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 15
     * for "UpdateRecording" and 1 for ")".
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UpdateRecording").append(')')
    }

    /**
     * The fields fall into two groups. The five non-null ones (adult and the four Ints) use a null
     * local to mean the key was absent. The 21 nullable ones need a separate ...Set flag, because
     * null is itself a value they can legitimately read. For example,
     * {"beginBuffer":5,"channel":null} leaves beginBuffer = 5, channelSet = true with channel =
     * null, and endBuffer still null because its key never appeared.
     */
    public override fun fromJson(reader: JsonReader): UpdateRecording {
        var adult: Boolean? = null
        var beginBuffer: Int? = null
        var channel: String? = null
        var channelSet: Boolean = false
        var conflicts: List<String>? = null
        var conflictsSet: Boolean = false
        var deleteProtected: Boolean? = null
        var deleteProtectedSet: Boolean = false
        var device: String? = null
        var deviceSet: Boolean = false
        var effectiveEnd: String? = null
        var effectiveEndSet: Boolean = false
        var effectiveStart: String? = null
        var effectiveStartSet: Boolean = false
        var endBuffer: Int? = null
        var expiration: String? = null
        var expirationSet: Boolean = false
        var identifier: String? = null
        var identifierSet: Boolean = false
        var infernoFailureReason: String? = null
        var infernoFailureReasonSet: Boolean = false
        var infernoIdentifier: String? = null
        var infernoIdentifierSet: Boolean = false
        var infernoState: InfernoState? = null
        var infernoStateSet: Boolean = false
        var plannedEnd: String? = null
        var plannedEndSet: Boolean = false
        var plannedStart: String? = null
        var plannedStartSet: Boolean = false
        var program: String? = null
        var programSet: Boolean = false
        var programOrdinal: Int? = null
        var programSubscription: String? = null
        var programSubscriptionSet: Boolean = false
        var schedule: String? = null
        var scheduleSet: Boolean = false
        var season: String? = null
        var seasonSet: Boolean = false
        var seasonOrdinal: Int? = null
        var seasonSubscription: String? = null
        var seasonSubscriptionSet: Boolean = false
        var series: String? = null
        var seriesSet: Boolean = false
        var seriesSubscription: String? = null
        var seriesSubscriptionSet: Boolean = false
        var version: Long? = null
        var versionSet: Boolean = false
        // Requires the next token to open an object. An array, string or number here fails before
        // any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice in the object is read twice, and the later value overwrites
            // the earlier one, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    // Util.unexpectedNull builds a JsonDataException naming the property, the JSON
                    // key and the reader path. A null for any non-null field therefore aborts the
                    // whole read, and no partial UpdateRecording is returned.
                    adult = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("adult", "adult", reader)
                }
                1 -> {
                    beginBuffer = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("beginBuffer", "beginBuffer", reader)
                }
                2 -> {
                    channel = nullableStringAdapter.fromJson(reader)
                    channelSet = true
                }
                3 -> {
                    conflicts = nullableListOfStringAdapter.fromJson(reader)
                    conflictsSet = true
                }
                4 -> {
                    deleteProtected = nullableBooleanAdapter.fromJson(reader)
                    deleteProtectedSet = true
                }
                5 -> {
                    device = nullableStringAdapter.fromJson(reader)
                    deviceSet = true
                }
                6 -> {
                    effectiveEnd = nullableStringAdapter.fromJson(reader)
                    effectiveEndSet = true
                }
                7 -> {
                    effectiveStart = nullableStringAdapter.fromJson(reader)
                    effectiveStartSet = true
                }
                8 -> {
                    endBuffer = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("endBuffer", "endBuffer", reader)
                }
                9 -> {
                    expiration = nullableStringAdapter.fromJson(reader)
                    expirationSet = true
                }
                10 -> {
                    identifier = nullableStringAdapter.fromJson(reader)
                    identifierSet = true
                }
                11 -> {
                    infernoFailureReason = nullableStringAdapter.fromJson(reader)
                    infernoFailureReasonSet = true
                }
                12 -> {
                    infernoIdentifier = nullableStringAdapter.fromJson(reader)
                    infernoIdentifierSet = true
                }
                13 -> {
                    // infernoState accepts JSON null like the string fields; the flag still marks
                    // it as present.
                    infernoState = nullableInfernoStateAdapter.fromJson(reader)
                    infernoStateSet = true
                }
                14 -> {
                    plannedEnd = nullableStringAdapter.fromJson(reader)
                    plannedEndSet = true
                }
                15 -> {
                    plannedStart = nullableStringAdapter.fromJson(reader)
                    plannedStartSet = true
                }
                16 -> {
                    program = nullableStringAdapter.fromJson(reader)
                    programSet = true
                }
                17 -> {
                    programOrdinal = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("programOrdinal", "programOrdinal", reader)
                }
                18 -> {
                    programSubscription = nullableStringAdapter.fromJson(reader)
                    programSubscriptionSet = true
                }
                19 -> {
                    schedule = nullableStringAdapter.fromJson(reader)
                    scheduleSet = true
                }
                20 -> {
                    season = nullableStringAdapter.fromJson(reader)
                    seasonSet = true
                }
                21 -> {
                    seasonOrdinal = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("seasonOrdinal", "seasonOrdinal", reader)
                }
                22 -> {
                    seasonSubscription = nullableStringAdapter.fromJson(reader)
                    seasonSubscriptionSet = true
                }
                23 -> {
                    series = nullableStringAdapter.fromJson(reader)
                    seriesSet = true
                }
                24 -> {
                    seriesSubscription = nullableStringAdapter.fromJson(reader)
                    seriesSubscriptionSet = true
                }
                25 -> {
                    // version is read through the Long adapter, so a JSON number is needed; a JSON
                    // null gives version = null with versionSet = true.
                    version = nullableLongAdapter.fromJson(reader)
                    versionSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. This must follow the loop so the reader ends positioned
        // after this object, ready for any enclosing parse.
        reader.endObject()
        // Starts from a default instance and overlays only what was read, so absent keys keep the
        // class defaults: 0 for the Ints, false for adult and null for everything else. Continuing
        // the example above, endBuffer stays 0 and beginBuffer becomes 5.
        return UpdateRecording().apply {
            // The Elvis operator works here because a value read for adult can never be null. A
            // null local means only that the key never appeared.
            this.adult = adult ?: this.adult
            this.beginBuffer = beginBuffer ?: this.beginBuffer
            // The flag, not the value, decides each nullable field: a null that was present
            // replaces the default, while an absent key keeps it. Because every nullable default
            // is null, both paths currently give the same result for these fields.
            this.channel = if (channelSet) channel else this.channel
            this.conflicts = if (conflictsSet) conflicts else this.conflicts
            this.deleteProtected = if (deleteProtectedSet) deleteProtected else
                    this.deleteProtected
            this.device = if (deviceSet) device else this.device
            this.effectiveEnd = if (effectiveEndSet) effectiveEnd else this.effectiveEnd
            this.effectiveStart = if (effectiveStartSet) effectiveStart else this.effectiveStart
            this.endBuffer = endBuffer ?: this.endBuffer
            this.expiration = if (expirationSet) expiration else this.expiration
            this.identifier = if (identifierSet) identifier else this.identifier
            this.infernoFailureReason = if (infernoFailureReasonSet) infernoFailureReason else
                    this.infernoFailureReason
            this.infernoIdentifier = if (infernoIdentifierSet) infernoIdentifier else
                    this.infernoIdentifier
            this.infernoState = if (infernoStateSet) infernoState else this.infernoState
            this.plannedEnd = if (plannedEndSet) plannedEnd else this.plannedEnd
            this.plannedStart = if (plannedStartSet) plannedStart else this.plannedStart
            this.program = if (programSet) program else this.program
            this.programOrdinal = programOrdinal ?: this.programOrdinal
            this.programSubscription = if (programSubscriptionSet) programSubscription else
                    this.programSubscription
            this.schedule = if (scheduleSet) schedule else this.schedule
            this.season = if (seasonSet) season else this.season
            this.seasonOrdinal = seasonOrdinal ?: this.seasonOrdinal
            this.seasonSubscription = if (seasonSubscriptionSet) seasonSubscription else
                    this.seasonSubscription
            this.series = if (seriesSet) series else this.series
            this.seriesSubscription = if (seriesSubscriptionSet) seriesSubscription else
                    this.seriesSubscription
            // version is the last option, index 25, matching the final branch of the when above.
            this.version = if (versionSet) version else this.version
        }
    }

    /**
     * Writes all 26 names in the options order, each through its property's adapter. Null values
     * are passed to the writer as JSON null, so whether those names actually appear in the output
     * depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: UpdateRecording?) {
        // Throws before beginObject, so nothing at all is written for a null value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The order here is alphabetical, matching options rather than the field order in
        // UpdateRecording. fromJson accepts any order, so the output still reads back correctly.
        writer.name("adult")
        // adult, the four Ints and the other non-null fields are always written as concrete
        // values, never as JSON null.
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("beginBuffer")
        intAdapter.toJson(writer, value_.beginBuffer)
        writer.name("channel")
        nullableStringAdapter.toJson(writer, value_.channel)
        writer.name("conflicts")
        nullableListOfStringAdapter.toJson(writer, value_.conflicts)
        writer.name("deleteProtected")
        nullableBooleanAdapter.toJson(writer, value_.deleteProtected)
        writer.name("device")
        nullableStringAdapter.toJson(writer, value_.device)
        writer.name("effectiveEnd")
        nullableStringAdapter.toJson(writer, value_.effectiveEnd)
        writer.name("effectiveStart")
        nullableStringAdapter.toJson(writer, value_.effectiveStart)
        writer.name("endBuffer")
        intAdapter.toJson(writer, value_.endBuffer)
        writer.name("expiration")
        nullableStringAdapter.toJson(writer, value_.expiration)
        writer.name("identifier")
        nullableStringAdapter.toJson(writer, value_.identifier)
        writer.name("infernoFailureReason")
        nullableStringAdapter.toJson(writer, value_.infernoFailureReason)
        writer.name("infernoIdentifier")
        nullableStringAdapter.toJson(writer, value_.infernoIdentifier)
        writer.name("infernoState")
        nullableInfernoStateAdapter.toJson(writer, value_.infernoState)
        writer.name("plannedEnd")
        nullableStringAdapter.toJson(writer, value_.plannedEnd)
        writer.name("plannedStart")
        nullableStringAdapter.toJson(writer, value_.plannedStart)
        writer.name("program")
        nullableStringAdapter.toJson(writer, value_.program)
        writer.name("programOrdinal")
        intAdapter.toJson(writer, value_.programOrdinal)
        writer.name("programSubscription")
        nullableStringAdapter.toJson(writer, value_.programSubscription)
        writer.name("schedule")
        nullableStringAdapter.toJson(writer, value_.schedule)
        writer.name("season")
        nullableStringAdapter.toJson(writer, value_.season)
        writer.name("seasonOrdinal")
        intAdapter.toJson(writer, value_.seasonOrdinal)
        writer.name("seasonSubscription")
        nullableStringAdapter.toJson(writer, value_.seasonSubscription)
        writer.name("series")
        nullableStringAdapter.toJson(writer, value_.series)
        writer.name("seriesSubscription")
        nullableStringAdapter.toJson(writer, value_.seriesSubscription)
        writer.name("version")
        nullableLongAdapter.toJson(writer, value_.version)
        // Closes the object opened above; without it the writer would be left inside an unfinished
        // document.
        writer.endObject()
    }
}
