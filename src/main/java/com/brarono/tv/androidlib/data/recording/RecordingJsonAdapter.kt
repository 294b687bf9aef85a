/*
 * Converts a Recording to and from a JSON object with Moshi, one member at a time, using a fixed
 * table of 31 key names. fromJson reads the keys into local variables, then copies them onto a
 * freshly built Recording. A key that is absent leaves that property at the default Recording()
 * gives it. toJson writes all 31 keys back in the same order. The per-type adapters are fetched
 * once in the constructor and reused by every call, so an instance holds no per-call state and the
 * two methods can be called in any order.
 */
package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.data.tif.recording.RecordingState
import com.brarono.tv.androidlib.data.util.OriginatorType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * Each adapter field below is requested from the Moshi passed in here, so any custom adapters
 * registered for Date, InfernoState, OriginatorType or RecordingState on that Moshi are the ones
 * used for those members.
 */
class RecordingJsonAdapter(moshi: Moshi) : JsonAdapter<Recording>() {
  /**
   * JsonReader.Options.of matches names by position: selectName returns the index of the matched
   * key, and the when branches in fromJson hard-code those indices 0 to 30. Inserting, removing or
   * reordering a name here without renumbering every branch would route values into the wrong
   * variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adult", "beginBuffer", "channel", "conflicts", "deleteProtected", "device", "effectiveEnd", "effectiveStart", "endBuffer", "expiration", "groupCount", "identifier", "infernoFailureReason", "infernoIdentifier", "infernoState", "plannedEnd", "plannedStart", "program", "programOrdinal", "programSubscription", "recordingOriginatorType", "schedule", "season", "seasonOrdinal", "seasonSubscription", "series", "seriesSubscription", "tifFailureReason", "tifRecordingState", "title", "version")

  /**
   * Boolean::class.java is the primitive boolean type, so this adapter backs the required,
   * non-nullable adult member; its string argument, like the others, only names the first member
   * it was requested for.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "adult")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "beginBuffer")

  /**
   * Requested with the name "channel", but shared by every nullable String member, both when
   * reading and when writing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "channel")

  /**
   * The parameterized type List<String> makes Moshi build a list adapter that delegates each
   * element to its String adapter; a JSON null for the whole array comes back as a null list.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "conflicts")

  /**
   * javaObjectType asks for the boxed java.lang.Boolean, whose adapter accepts JSON null, unlike
   * booleanAdapter above, which is used for the required adult member.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleteProtected")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "effectiveEnd")

  private val nullableInfernoStateAdapter: JsonAdapter<InfernoState?> = moshi.adapter(InfernoState::class.java, emptySet(), "infernoState")

  private val originatorTypeAdapter: JsonAdapter<OriginatorType> = moshi.adapter(OriginatorType::class.java, emptySet(), "recordingOriginatorType")

  private val nullableRecordingStateAdapter: JsonAdapter<RecordingState?> = moshi.adapter(RecordingState::class.java, emptySet(), "tifRecordingState")

  /**
   * Boxed Long, so an explicit JSON null for version reads as null instead of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "version")

  /**
   * The capacity hint 31 is exactly the result length: "GeneratedJsonAdapter(" is 21 characters,
   * "Recording" is 9 and ")" is 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Recording").append(')')
    }

  /**
   * Reads every key of one JSON object, then builds a Recording and overwrites only those
   * properties whose keys were seen. A key that appears twice keeps its last value, because each
   * branch simply reassigns its variable.
   */
  override fun fromJson(reader: JsonReader): Recording {
    // For the non-nullable members (adult, the Int members and recordingOriginatorType) null here
    // means "key not seen", which works because a JSON null for them is rejected while reading.
    var adult: Boolean? = null
    var beginBuffer: Int? = null
    var channel: String? = null
    // The nullable members cannot use null as the "not seen" marker, because null is a legal value
    // for them. Each one carries a separate Set flag, so an explicit JSON null can still be told
    // apart from a missing key.
    var channelSet: Boolean = false
    var conflicts: List<String>? = null
    var conflictsSet: Boolean = false
    var deleteProtected: Boolean? = null
    var deleteProtectedSet: Boolean = false
    var device: String? = null
    var deviceSet: Boolean = false
    var effectiveEnd: Date? = null
    var effectiveEndSet: Boolean = false
    var effectiveStart: Date? = null
    var effectiveStartSet: Boolean = false
    var endBuffer: Int? = null
    var expiration: Date? = null
    var expirationSet: Boolean = false
    var groupCount: Int? = null
    var identifier: String? = null
    var identifierSet: Boolean = false
    var infernoFailureReason: String? = null
    var infernoFailureReasonSet: Boolean = false
    var infernoIdentifier: String? = null
    var infernoIdentifierSet: Boolean = false
    var infernoState: InfernoState? = null
    var infernoStateSet: Boolean = false
    var plannedEnd: Date? = null
    var plannedEndSet: Boolean = false
    var plannedStart: Date? = null
    var plannedStartSet: Boolean = false
    var program: String? = null
    var programSet: Boolean = false
    var programOrdinal: Int? = null
    var programSubscription: String? = null
    var programSubscriptionSet: Boolean = false
    var recordingOriginatorType: OriginatorType? = null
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
    var tifFailureReason: String? = null
    var tifFailureReasonSet: Boolean = false
    var tifRecordingState: RecordingState? = null
    var tifRecordingStateSet: Boolean = false
    var title: String? = null
    var titleSet: Boolean = false
    var version: Long? = null
    var versionSet: Boolean = false
    // The loop consumes exactly one name and one value per pass, so when hasNext turns false the
    // reader is positioned at the closing brace.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName consumes the key when it matches one of the options and returns its index. For
      // an unknown key it returns -1 and leaves the name unconsumed, which is why the -1 branch
      // calls skipName itself.
      when (reader.selectName(options)) {
        // A required member given as JSON null makes the adapter yield null, and the elvis turns
        // that into the JsonDataException from Util.unexpectedNull, which names the member and the
        // reader's path.
        0 -> adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult", reader)
        1 -> beginBuffer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginBuffer",
            "beginBuffer", reader)
        // Recording the Set flag even when the value read is null is what lets {"channel": null}
        // clear the default channel, while an object without a channel key keeps it.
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
          effectiveEnd = nullableDateAdapter.fromJson(reader)
          effectiveEndSet = true
        }
        7 -> {
          effectiveStart = nullableDateAdapter.fromJson(reader)
          effectiveStartSet = true
        }
        8 -> endBuffer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endBuffer",
            "endBuffer", reader)
        9 -> {
          expiration = nullableDateAdapter.fromJson(reader)
          expirationSet = true
        }
        10 -> groupCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupCount",
            "groupCount", reader)
        11 -> {
          identifier = nullableStringAdapter.fromJson(reader)
          identifierSet = true
        }
        12 -> {
          infernoFailureReason = nullableStringAdapter.fromJson(reader)
          infernoFailureReasonSet = true
        }
        13 -> {
          infernoIdentifier = nullableStringAdapter.fromJson(reader)
          infernoIdentifierSet = true
        }
        14 -> {
          infernoState = nullableInfernoStateAdapter.fromJson(reader)
          infernoStateSet = true
        }
        15 -> {
          plannedEnd = nullableDateAdapter.fromJson(reader)
          plannedEndSet = true
        }
        16 -> {
          plannedStart = nullableDateAdapter.fromJson(reader)
          plannedStartSet = true
        }
        17 -> {
          program = nullableStringAdapter.fromJson(reader)
          programSet = true
        }
        18 -> programOrdinal = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("programOrdinal", "programOrdinal", reader)
        19 -> {
          programSubscription = nullableStringAdapter.fromJson(reader)
          programSubscriptionSet = true
        }
        // recordingOriginatorType uses a non-nullable adapter, so a JSON null here fails the whole
        // parse just like the Int members do.
        20 -> recordingOriginatorType = originatorTypeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("recordingOriginatorType", "recordingOriginatorType",
                reader)
        21 -> {
          schedule = nullableStringAdapter.fromJson(reader)
          scheduleSet = true
        }
        22 -> {
          season = nullableStringAdapter.fromJson(reader)
          seasonSet = true
        }
        23 -> seasonOrdinal = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("seasonOrdinal", "seasonOrdinal", reader)
        24 -> {
          seasonSubscription = nullableStringAdapter.fromJson(reader)
          seasonSubscriptionSet = true
        }
        25 -> {
          series = nullableStringAdapter.fromJson(reader)
          seriesSet = true
        }
        26 -> {
          seriesSubscription = nullableStringAdapter.fromJson(reader)
          seriesSubscriptionSet = true
        }
        27 -> {
          tifFailureReason = nullableStringAdapter.fromJson(reader)
          tifFailureReasonSet = true
        }
        28 -> {
          tifRecordingState = nullableRecordingStateAdapter.fromJson(reader)
          tifRecordingStateSet = true
        }
        29 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        30 -> {
          version = nullableLongAdapter.fromJson(reader)
          versionSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the entire value, including a nested object or array, so unknown
          // keys of any shape are tolerated and do not shift later reads.
          reader.skipValue()
        }
      }
    }
    // endObject requires the closing brace; it pairs with beginObject above so that a reader
    // holding several values is left positioned just after this object.
    reader.endObject()
    val localAdult = adult
    // Recording() supplies the defaults. Each assignment below either keeps the default or
    // replaces it with what was read, so the no-argument constructor and mutable properties are
    // both relied on.
    val result = Recording()
    // Example: with no "adult" key, localAdult is null and the elvis writes back result.adult
    // unchanged. With "adult": true it becomes true.
    result.adult = localAdult ?: result.adult
    result.beginBuffer = beginBuffer ?: result.beginBuffer
    // Example: channelSet true with channel null stores null. With channelSet false,
    // result.channel is reassigned to itself.
    result.channel = if (channelSet) channel else result.channel
    result.conflicts = if (conflictsSet) conflicts else result.conflicts
    result.deleteProtected = if (deleteProtectedSet) deleteProtected else result.deleteProtected
    result.device = if (deviceSet) device else result.device
    result.effectiveEnd = if (effectiveEndSet) effectiveEnd else result.effectiveEnd
    result.effectiveStart = if (effectiveStartSet) effectiveStart else result.effectiveStart
    result.endBuffer = endBuffer ?: result.endBuffer
    result.expiration = if (expirationSet) expiration else result.expiration
    result.groupCount = groupCount ?: result.groupCount
    result.identifier = if (identifierSet) identifier else result.identifier
    result.infernoFailureReason = if (infernoFailureReasonSet) infernoFailureReason else result.infernoFailureReason
    result.infernoIdentifier = if (infernoIdentifierSet) infernoIdentifier else result.infernoIdentifier
    result.infernoState = if (infernoStateSet) infernoState else result.infernoState
    result.plannedEnd = if (plannedEndSet) plannedEnd else result.plannedEnd
    result.plannedStart = if (plannedStartSet) plannedStart else result.plannedStart
    result.program = if (programSet) program else result.program
    result.programOrdinal = programOrdinal ?: result.programOrdinal
    result.programSubscription = if (programSubscriptionSet) programSubscription else result.programSubscription
    result.recordingOriginatorType = recordingOriginatorType ?: result.recordingOriginatorType
    result.schedule = if (scheduleSet) schedule else result.schedule
    result.season = if (seasonSet) season else result.season
    result.seasonOrdinal = seasonOrdinal ?: result.seasonOrdinal
    result.seasonSubscription = if (seasonSubscriptionSet) seasonSubscription else result.seasonSubscription
    result.series = if (seriesSet) series else result.series
    result.seriesSubscription = if (seriesSubscriptionSet) seriesSubscription else result.seriesSubscription
    result.tifFailureReason = if (tifFailureReasonSet) tifFailureReason else result.tifFailureReason
    result.tifRecordingState = if (tifRecordingStateSet) tifRecordingState else result.tifRecordingState
    result.title = if (titleSet) title else result.title
    result.version = if (versionSet) version else result.version
    // The returned object is new on every call and is not retained by the adapter.
    return result
  }

  /**
   * Writes every member unconditionally, in the same alphabetical order as the options table, so
   * the output key order is stable.
   */
  override fun toJson(writer: JsonWriter, value_: Recording?) {
    // This adapter does not accept a null Recording itself. Callers that may pass null need the
    // nullSafe() wrapper that the message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Member values are delegated to the same adapters fromJson uses, so the Date and enum
    // encodings written here are the ones fromJson reads back.
    writer.beginObject()
    writer.name("adult")
    booleanAdapter.toJson(writer, value_.adult)
    writer.name("beginBuffer")
    intAdapter.toJson(writer, value_.beginBuffer)
    writer.name("channel")
    // For a null nullable member, the underlying adapter writes a JSON null. Moshi's JsonWriter
    // then drops the name unless serializeNulls is on, and a dropped key read back by fromJson
    // yields the Recording() default rather than null.
    nullableStringAdapter.toJson(writer, value_.channel)
    writer.name("conflicts")
    nullableListOfStringAdapter.toJson(writer, value_.conflicts)
    writer.name("deleteProtected")
    nullableBooleanAdapter.toJson(writer, value_.deleteProtected)
    writer.name("device")
    nullableStringAdapter.toJson(writer, value_.device)
    writer.name("effectiveEnd")
    nullableDateAdapter.toJson(writer, value_.effectiveEnd)
    writer.name("effectiveStart")
    nullableDateAdapter.toJson(writer, value_.effectiveStart)
    writer.name("endBuffer")
    intAdapter.toJson(writer, value_.endBuffer)
    writer.name("expiration")
    nullableDateAdapter.toJson(writer, value_.expiration)
    writer.name("groupCount")
    intAdapter.toJson(writer, value_.groupCount)
    writer.name("identifier")
    nullableStringAdapter.toJson(writer, value_.identifier)
    writer.name("infernoFailureReason")
    nullableStringAdapter.toJson(writer, value_.infernoFailureReason)
    writer.name("infernoIdentifier")
    nullableStringAdapter.toJson(writer, value_.infernoIdentifier)
    writer.name("infernoState")
    nullableInfernoStateAdapter.toJson(writer, value_.infernoState)
    writer.name("plannedEnd")
    nullableDateAdapter.toJson(writer, value_.plannedEnd)
    writer.name("plannedStart")
    nullableDateAdapter.toJson(writer, value_.plannedStart)
    writer.name("program")
    nullableStringAdapter.toJson(writer, value_.program)
    writer.name("programOrdinal")
    intAdapter.toJson(writer, value_.programOrdinal)
    writer.name("programSubscription")
    nullableStringAdapter.toJson(writer, value_.programSubscription)
    writer.name("recordingOriginatorType")
    // recordingOriginatorType goes through the non-nullable adapter, mirroring fromJson, which
    // rejects a JSON null for this key.
    originatorTypeAdapter.toJson(writer, value_.recordingOriginatorType)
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
    writer.name("tifFailureReason")
    nullableStringAdapter.toJson(writer, value_.tifFailureReason)
    writer.name("tifRecordingState")
    nullableRecordingStateAdapter.toJson(writer, value_.tifRecordingState)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("version")
    nullableLongAdapter.toJson(writer, value_.version)
    // Closes the object opened above; the writer is otherwise left open for the caller to continue
    // or flush.
    writer.endObject()
  }
}
