/*
 * Converts ScheduleTVShow objects to and from JSON with Moshi. The constructor looks up the
 * delegate adapters from the given Moshi once, and each type's adapter is shared by every field of
 * that type. fromJson reads each key, matches it by position against the name table and keeps the
 * value in a local variable. It then starts from a default-constructed ScheduleTVShow and
 * overwrites only the fields the JSON supplied. toJson writes all 28 properties under fixed names
 * in the same order as that table.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.util.OriginatorType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * One instance serves any number of reads and writes, because its only state is the name table and
 * the delegate adapters, which are never reassigned.
 */
class ScheduleTVShowJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleTVShow>() {
  /**
   * Position in this list is the index that selectName returns, so it must match the when branches
   * in fromJson: index 0 is accessibilityOptions, 12 is seasonNumber and 27 is wallpaperImage.
   * Inserting a name in the middle shifts every later index.
   */
  private val options = JsonReader.Options.of("accessibilityOptions", "blackouts", "channel",
      "dstEndDifference", "dstStartDifference", "endTime", "isLive", "isValid",
      "programOriginatorType", "recordable", "recording", "scheduleId", "seasonNumber", "series",
      "startTime", "uniqueIdentifier", "adult", "episode", "episodeTitle", "genres", "id",
      "longSynopsis", "posterImage", "season", "shortSynopsis", "tags", "title", "wallpaperImage")

  /**
   * Declared non-null, so a JSON null for accessibilityOptions ends in Util.unexpectedNull in
   * fromJson rather than being stored.
   */
  private val listOfAccessibilityOptionAdapter:
      JsonAdapter<List<AccessibilityOption>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AccessibilityOption::class.java), emptySet(), "accessibilityOptions")

  /**
   * The same adapter reads and writes blackouts, genres and tags. The string argument is only the
   * field name Moshi reports for this lookup.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "blackouts")

  /**
   * Shared by every nullable String property: channel, scheduleId, series, uniqueIdentifier,
   * episodeTitle, id, longSynopsis, posterImage, season, shortSynopsis, title and wallpaperImage.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channel")

  /**
   * Serves both dstEndDifference and dstStartDifference. Both are non-null, so fromJson rejects a
   * null value for either key.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "dstEndDifference")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "endTime")

  /**
   * One adapter for isLive, isValid, recordable and adult, all of which must be non-null in the
   * JSON.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isLive")

  private val originatorTypeAdapter: JsonAdapter<OriginatorType> =
      moshi.adapter(OriginatorType::class.java, emptySet(), "programOriginatorType")

  private val nullableRecordingAdapter: JsonAdapter<Recording?> =
      moshi.adapter(Recording::class.java, emptySet(), "recording")

  /**
   * Serves seasonNumber and episode. The String property season goes through nullableStringAdapter
   * instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "seasonNumber")

  /**
   * The capacity of 36 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 14 for "ScheduleTVShow" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ScheduleTVShow").append(')') }

  /**
   * Reads one JSON object in a single pass. Keys may come in any order, a repeated key keeps its
   * last value, and unknown keys are skipped.
   */
  override fun fromJson(reader: JsonReader): ScheduleTVShow {
    // The *Set flags tell an explicit JSON null apart from an absent key for nullable fields
    var accessibilityOptions: List<AccessibilityOption>? = null
    // Only the nullable properties have a companion flag. For non-null properties like
    // accessibilityOptions, a local that is still null can only mean the key never appeared.
    var blackouts: List<String>? = null
    var blackoutsSet = false
    var channel: String? = null
    var channelSet = false
    // Stays null when the key is absent, which later tells the assignment below to keep the
    // constructor's default.
    var dstEndDifference: Long? = null
    var dstStartDifference: Long? = null
    var endTime: Date? = null
    var endTimeSet = false
    var isLive: Boolean? = null
    var isValid: Boolean? = null
    var programOriginatorType: OriginatorType? = null
    var recordable: Boolean? = null
    var recording: Recording? = null
    var recordingSet = false
    var scheduleId: String? = null
    var scheduleIdSet = false
    var seasonNumber: Int? = null
    var series: String? = null
    var seriesSet = false
    var startTime: Date? = null
    var startTimeSet = false
    var uniqueIdentifier: String? = null
    var uniqueIdentifierSet = false
    var adult: Boolean? = null
    var episode: Int? = null
    var episodeTitle: String? = null
    var episodeTitleSet = false
    var genres: List<String>? = null
    var genresSet = false
    var id: String? = null
    var idSet = false
    var longSynopsis: String? = null
    var longSynopsisSet = false
    var posterImage: String? = null
    var posterImageSet = false
    var season: String? = null
    var seasonSet = false
    var shortSynopsis: String? = null
    var shortSynopsisSet = false
    var tags: List<String>? = null
    var tagsSet = false
    var title: String? = null
    var titleSet = false
    var wallpaperImage: String? = null
    var wallpaperImageSet = false
    // Input that is not a JSON object fails here before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName compares the next key against the prepared options and returns its index, or -1
      // for a name not in the table.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails with the JSON path in the message instead of silently keeping
          // the default.
          accessibilityOptions = listOfAccessibilityOptionAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("accessibilityOptions", "accessibilityOptions", reader)
        }
        1 -> {
          // The flag is set even when the value is null, so {"blackouts": null} later clears the
          // default, while a missing key leaves it alone.
          blackouts = nullableListOfStringAdapter.fromJson(reader)
          blackoutsSet = true
        }
        2 -> {
          channel = nullableStringAdapter.fromJson(reader)
          channelSet = true
        }
        3 -> {
          dstEndDifference = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("dstEndDifference", "dstEndDifference", reader)
        }
        4 -> {
          dstStartDifference = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("dstStartDifference", "dstStartDifference", reader)
        }
        5 -> {
          endTime = nullableDateAdapter.fromJson(reader)
          endTimeSet = true
        }
        6 -> {
          isLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLive", "isLive",
              reader)
        }
        7 -> {
          isValid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isValid",
              "isValid", reader)
        }
        8 -> {
          programOriginatorType = originatorTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("programOriginatorType", "programOriginatorType", reader)
        }
        9 -> {
          recordable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordable",
              "recordable", reader)
        }
        10 -> {
          recording = nullableRecordingAdapter.fromJson(reader)
          recordingSet = true
        }
        11 -> {
          scheduleId = nullableStringAdapter.fromJson(reader)
          scheduleIdSet = true
        }
        12 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
              "seasonNumber", reader)
        }
        13 -> {
          series = nullableStringAdapter.fromJson(reader)
          seriesSet = true
        }
        14 -> {
          startTime = nullableDateAdapter.fromJson(reader)
          startTimeSet = true
        }
        15 -> {
          uniqueIdentifier = nullableStringAdapter.fromJson(reader)
          uniqueIdentifierSet = true
        }
        16 -> {
          adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult",
              reader)
        }
        17 -> {
          episode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode", "episode",
              reader)
        }
        18 -> {
          episodeTitle = nullableStringAdapter.fromJson(reader)
          episodeTitleSet = true
        }
        19 -> {
          genres = nullableListOfStringAdapter.fromJson(reader)
          genresSet = true
        }
        20 -> {
          id = nullableStringAdapter.fromJson(reader)
          idSet = true
        }
        21 -> {
          longSynopsis = nullableStringAdapter.fromJson(reader)
          longSynopsisSet = true
        }
        22 -> {
          posterImage = nullableStringAdapter.fromJson(reader)
          posterImageSet = true
        }
        23 -> {
          season = nullableStringAdapter.fromJson(reader)
          seasonSet = true
        }
        24 -> {
          shortSynopsis = nullableStringAdapter.fromJson(reader)
          shortSynopsisSet = true
        }
        25 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
          tagsSet = true
        }
        26 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        27 -> {
          wallpaperImage = nullableStringAdapter.fromJson(reader)
          wallpaperImageSet = true
        }
        -1 -> {
          // Both calls are needed: skipName consumes the unknown key and skipValue discards its
          // whole value, including nested objects or arrays, so the loop stays aligned on the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. Without it the reader's position would be left inside this
    // object for whatever reads next.
    reader.endObject()
    // A no-argument constructor supplies the defaults for every key that was absent from the JSON.
    val result = ScheduleTVShow()
    // Non-null fields use the elvis operator because a null local can only mean the key was
    // absent. For example, JSON without "isLive" keeps result.isLive unchanged.
    result.accessibilityOptions = accessibilityOptions ?: result.accessibilityOptions
    result.blackouts = if (blackoutsSet) blackouts else result.blackouts
    result.channel = if (channelSet) channel else result.channel
    result.dstEndDifference = dstEndDifference ?: result.dstEndDifference
    result.dstStartDifference = dstStartDifference ?: result.dstStartDifference
    result.endTime = if (endTimeSet) endTime else result.endTime
    result.isLive = isLive ?: result.isLive
    result.isValid = isValid ?: result.isValid
    result.programOriginatorType = programOriginatorType ?: result.programOriginatorType
    result.recordable = recordable ?: result.recordable
    result.recording = if (recordingSet) recording else result.recording
    result.scheduleId = if (scheduleIdSet) scheduleId else result.scheduleId
    result.seasonNumber = seasonNumber ?: result.seasonNumber
    result.series = if (seriesSet) series else result.series
    result.startTime = if (startTimeSet) startTime else result.startTime
    result.uniqueIdentifier = if (uniqueIdentifierSet) uniqueIdentifier else result.uniqueIdentifier
    result.adult = adult ?: result.adult
    result.episode = episode ?: result.episode
    result.episodeTitle = if (episodeTitleSet) episodeTitle else result.episodeTitle
    result.genres = if (genresSet) genres else result.genres
    result.id = if (idSet) id else result.id
    result.longSynopsis = if (longSynopsisSet) longSynopsis else result.longSynopsis
    result.posterImage = if (posterImageSet) posterImage else result.posterImage
    result.season = if (seasonSet) season else result.season
    result.shortSynopsis = if (shortSynopsisSet) shortSynopsis else result.shortSynopsis
    result.tags = if (tagsSet) tags else result.tags
    result.title = if (titleSet) title else result.title
    result.wallpaperImage = if (wallpaperImageSet) wallpaperImage else result.wallpaperImage
    // The same object is returned after all assignments, so every property is either decoded or
    // the constructor's default.
    return result
  }

  /**
   * Writes every property, nulls included. Whether a null-valued name actually appears in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ScheduleTVShow?) {
    // A null ScheduleTVShow is rejected instead of being written as JSON null. A caller that needs
    // null output has to use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as the options table, so output from toJson is read back
    // with each key matching its own index.
    writer.name("accessibilityOptions")
    listOfAccessibilityOptionAdapter.toJson(writer, value_.accessibilityOptions)
    writer.name("blackouts")
    nullableListOfStringAdapter.toJson(writer, value_.blackouts)
    writer.name("channel")
    nullableStringAdapter.toJson(writer, value_.channel)
    writer.name("dstEndDifference")
    longAdapter.toJson(writer, value_.dstEndDifference)
    writer.name("dstStartDifference")
    longAdapter.toJson(writer, value_.dstStartDifference)
    writer.name("endTime")
    nullableDateAdapter.toJson(writer, value_.endTime)
    writer.name("isLive")
    // Non-null Boolean, Int and Long properties are always written as values, which fromJson then
    // accepts without hitting unexpectedNull.
    booleanAdapter.toJson(writer, value_.isLive)
    writer.name("isValid")
    booleanAdapter.toJson(writer, value_.isValid)
    writer.name("programOriginatorType")
    originatorTypeAdapter.toJson(writer, value_.programOriginatorType)
    writer.name("recordable")
    booleanAdapter.toJson(writer, value_.recordable)
    writer.name("recording")
    // The nested Recording is written by Moshi's Recording adapter. A null recording is passed to
    // it as null, without any check here.
    nullableRecordingAdapter.toJson(writer, value_.recording)
    writer.name("scheduleId")
    nullableStringAdapter.toJson(writer, value_.scheduleId)
    writer.name("seasonNumber")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("series")
    nullableStringAdapter.toJson(writer, value_.series)
    writer.name("startTime")
    nullableDateAdapter.toJson(writer, value_.startTime)
    writer.name("uniqueIdentifier")
    nullableStringAdapter.toJson(writer, value_.uniqueIdentifier)
    writer.name("adult")
    booleanAdapter.toJson(writer, value_.adult)
    writer.name("episode")
    intAdapter.toJson(writer, value_.episode)
    writer.name("episodeTitle")
    nullableStringAdapter.toJson(writer, value_.episodeTitle)
    writer.name("genres")
    nullableListOfStringAdapter.toJson(writer, value_.genres)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("longSynopsis")
    nullableStringAdapter.toJson(writer, value_.longSynopsis)
    writer.name("posterImage")
    nullableStringAdapter.toJson(writer, value_.posterImage)
    writer.name("season")
    nullableStringAdapter.toJson(writer, value_.season)
    writer.name("shortSynopsis")
    nullableStringAdapter.toJson(writer, value_.shortSynopsis)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("wallpaperImage")
    nullableStringAdapter.toJson(writer, value_.wallpaperImage)
    // Closes the object opened by beginObject at the top, leaving the writer ready for its next
    // value.
    writer.endObject()
  }
}
